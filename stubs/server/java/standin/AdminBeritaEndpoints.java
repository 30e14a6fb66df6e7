// Stand-in server (see StandInServer): the editors' news.
package standin;

public class AdminBeritaEndpoints {

    static void register(StandInServer s) {
    }
}

// Stand-in server (see StandInServer): the ads.
package standin;

public class IklanEndpoints {

    static void register(StandInServer s) {
    }
}

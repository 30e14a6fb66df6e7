// Stand-in server (see StandInServer): an article's comments, their votes, replies and reports.
package standin;

public class KomentarEndpoints {

    static void register(StandInServer s) {
    }
}

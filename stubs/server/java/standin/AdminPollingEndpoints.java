// Stand-in server (see StandInServer): the editors' polls and their results.
package standin;

public class AdminPollingEndpoints {

    static void register(StandInServer s) {
    }
}

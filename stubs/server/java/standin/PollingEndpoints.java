// Stand-in server (see StandInServer): a reader's answers to a poll.
package standin;

public class PollingEndpoints {

    static void register(StandInServer s) {
    }
}

// Stand-in server (see StandInServer): category videos and their view counts.
package standin;

public class VideoEndpoints {

    static void register(StandInServer s) {
    }
}

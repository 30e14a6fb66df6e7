// Stand-in server (see StandInServer): the editors' videos and the video upload.
package standin;

public class AdminVideoEndpoints {

    static void register(StandInServer s) {
    }
}

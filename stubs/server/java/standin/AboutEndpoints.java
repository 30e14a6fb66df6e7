// Stand-in server (see StandInServer): the About texts.
package standin;

public class AboutEndpoints {

    static void register(StandInServer s) {
    }
}

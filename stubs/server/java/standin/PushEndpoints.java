// Stand-in server (see StandInServer): the push host. A plain stand-in: it records the device tokens
// and the messages it is asked to send, and sends nothing.
package standin;

import java.util.Collections;

public class PushEndpoints {

    static void register(StandInServer s) {
        s.on("RegisterDevice.php", r -> {
            s.update("MERGE INTO device (email, token) KEY (email) VALUES (?, ?)", r.get("email"), r.get("token"));
            return new com.google.gson.Gson().toJson(Collections.singletonMap("message", "Device registered successfully"));
        });
        s.on("sendMultiplePush.php", r -> {
            s.update("INSERT INTO push (title, message) VALUES (?, ?)", r.get("title"), r.get("message"));
            return new com.google.gson.Gson().toJson(Collections.singletonMap("message", "success"));
        });
    }
}

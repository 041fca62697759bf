package base.util;

import android.content.Intent;
import android.net.Uri;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

public class FunctionUtil {

    /**
     * Opens the mail app with a new message to the address.
     */
    public static void sendMail(String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEx.getInstance().startActivity(intent);
    }
}

/*
 * Opens the messaging app with a prefilled SMS through one lazily created instance, and defines
 * the action names that SMSSentReceiver matches for sent and delivered results.
 */
package br.com.almeren.taxi.drivermachine.util.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SendSMS {

    private static SendSMS instance;
    public static final String SENT_ACTION = "br.com.almeren.taxi.drivermachine.util.sms_enviado";
    public static final String DELIVERED_ACTION = "br.com.almeren.taxi.drivermachine.util.sms_entregue";
    public static SendSMS getInstance() {

        if(instance == null) {
            instance = new SendSMS();
        }

        return instance;
    }

    public void sendSMS(Context ctx, String destination, String message) {
        Uri uri = Uri.parse("smsto:" + destination);
        // ACTION_SENDTO with an smsto: URI hands the number and the sms_body text to an activity
        // that handles it, instead of sending the message from here.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        ctx.startActivity(intent);
    }
}

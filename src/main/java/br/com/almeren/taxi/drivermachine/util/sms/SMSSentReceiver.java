/*
 * Turns the result of an SMS send or delivery broadcast into a short toast. The text is chosen
 * from the broadcast action, matched against the SendSMS action names, and from the result code. A
 * send that fails for lack of signal gets its own text.
 */
package br.com.almeren.taxi.drivermachine.util.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import br.com.almeren.taxi.drivermachine.R;

public class SMSSentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null if the action matches neither SendSMS action.
        String msg = null;

        String action = intent.getAction();
        int resultCode = getResultCode();

        // The sent broadcast shows the sent text, the delivered broadcast the delivered text.
        if (resultCode == Activity.RESULT_OK) {
            if(SendSMS.SENT_ACTION.equals(action)) {
                msg = (String) context.getResources().getText(R.string.sms_enviado_sucesso);
            }else if(SendSMS.DELIVERED_ACTION.equals(action)) {
                msg = (String) context.getResources().getText(R.string.sms_entregue_sucesso);
            }
        } else {
            if(SendSMS.SENT_ACTION.equals(action)) {
                // Radio off and no service both get the no-signal message; any other failure code
                // gets the generic send-failure text.
                if(resultCode == SmsManager.RESULT_ERROR_RADIO_OFF || resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
                    msg = (String) context.getResources().getText(R.string.sms_enviado_falha_sem_sinal);
                }else {
                    msg = (String) context.getResources().getText(R.string.sms_enviado_falha);
                }
            }else if(SendSMS.DELIVERED_ACTION.equals(action)) {
                msg = (String) context.getResources().getText(R.string.sms_entregue_falha);
            }
        }

        // Any exception while building or showing the toast is caught here, so it does not leave
        // onReceive.
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }catch(Exception e) {
            // falhas ao exibir o toast são ignoradas
        }
    }
}

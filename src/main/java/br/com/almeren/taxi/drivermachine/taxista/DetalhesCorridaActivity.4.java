package br.com.almeren.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.Conversa;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.almeren.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;

/**
 * Activity that presents the rides details
 */
public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {


    private Button btnCancelar;

    private SolicitacaoSetupObj solObj;
    private TaxiSetupObj taxiObj;

    private AlertDialog alertDialogPerguntarDestinatario;
    private ListaConversasService listaConversasService = null;

    protected void perguntarDestinatarioMsg(final String solicitacao_id) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh layout is inflated on every call, but when the existing dialog is still showing
        // it is not attached; the lookups below only run when the dialog was just rebuilt, so they
        // always act on the attached layout.
        View alertDialogPerguntarDestinatarioLayout = inflater.inflate(R.layout.escolher_sms_msg, null);

        // The dialog is rebuilt only when none exists or the previous one is closed, so a second
        // tap while it is open keeps the visible dialog and reaches the log branch below instead
        // of stacking another.
        if ((alertDialogPerguntarDestinatario == null) || (!alertDialogPerguntarDestinatario.isShowing())) {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(alertDialogPerguntarDestinatarioLayout);
            alertDialogPerguntarDestinatario = alertDialogBuilder.create();
        }

        // After the block above, this is false only when the old dialog was already visible, which
        // is the duplicate-open case logged at the end.
        if (!alertDialogPerguntarDestinatario.isShowing()) {

            TextView txtTitle = (TextView) alertDialogPerguntarDestinatarioLayout.findViewById(R.id.txtTitle);
            final ListView list = (ListView) alertDialogPerguntarDestinatarioLayout.findViewById(R.id.list);
            list.setVisibility(View.GONE);

            final Button btnPassageiro = (Button) alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnPassageiro);
            btnPassageiro.setOnTouchListener(SoundManager.touchListenerSoundButton);

            final Button btnEmpresa = (Button) alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnEmpresa);
            btnEmpresa.setOnTouchListener(SoundManager.touchListenerSoundButton);

            String textoPassageiro = Util.getDynamicString(DetalhesCorridaActivity.this, R.string.passageiro);

            // Without client messaging permission the passenger button leads to the SMS template
            // list instead of the in-app chat, so its label changes to the SMS wording.
            if (solObj.getPermite_mensagem_cliente()) {
                if (solObj.getSolicitacao_via_app()){

                    // Compares references with ==, so the waiting-ride name is used only when the
                    // caller passes the very String instance held as the waiting ride ID; an equal
                    // but distinct string falls through to the current ride's passenger name.
                    if (solicitacao_id == solObj.getSolicitacaoEsperaID()){
                        textoPassageiro = solObj.getSolicitacaoEspera().getNome_passageiro();
                    }
                    else {
                        textoPassageiro = solObj.getNome();
                    }
                }
                btnPassageiro.setText(textoPassageiro);

            }else{
                btnPassageiro.setText(Util.getDynamicString(this, R.string.sms_passageiro));
            }

            //Oculta o botão do passageiro em entregas que não foram solicitadas via app
            if (!solObj.getSolicitacao_via_app() && solObj.isEntrega()) {
                btnPassageiro.setVisibility(View.GONE);
            }

            if (solObj.isPermiteMensagemEmpresa()) {
                btnEmpresa.setVisibility(View.VISIBLE);
                // An empty company name keeps the layout's default label instead of showing a
                // blank button.
                if (!Util.ehVazio(solObj.getEmpresa())) {
                    btnEmpresa.setText(solObj.getEmpresa());
                }
            } else {
                btnEmpresa.setVisibility(View.GONE);
            }

            final Button btnCancelar = (Button) alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCancelar);
            btnCancelar.setOnTouchListener(SoundManager.touchListenerSoundButton);

            final Button btnCentral = (Button) alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCentral);
            btnCentral.setOnTouchListener(SoundManager.touchListenerSoundButton);

            btnCentral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogPerguntarDestinatario.dismiss();
                    // Type 1 is the central conversation; it needs no ride ID, so an empty string
                    // is passed.
                    buscarConversaPrivativa(1, "");
                }
            });

            btnPassageiro.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    //Permissão para enviar mensagem ao cliente
                    if (solObj.getPermite_mensagem_cliente()) {

                        alertDialogPerguntarDestinatario.dismiss();

                        // Type 2 opens the client chat for the ride the dialog was asked about,
                        // which may be the waiting ride rather than the current one.
                        buscarConversaPrivativa(2, solicitacao_id);
                    } else {

                        // Swaps the recipient buttons for the SMS template list inside the same
                        // dialog, so the dialog stays open until a template is picked or it is
                        // cancelled.
                        list.startAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, R.anim.anim_slide_up));
                        btnPassageiro.startAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, R.anim.anim_slide_exit_up));
                        btnPassageiro.setVisibility(View.GONE);
                        btnCentral.setVisibility(View.GONE);
                        btnEmpresa.setVisibility(View.GONE);
                        btnCentral.setAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, R.anim.anim_slide_exit_up));
                        list.setVisibility(View.VISIBLE);
                        txtTitle.setText(R.string.escolha_msg_sms);
                        escolherSMSMensagem(solicitacao_id);
                    }
                }

                private void escolherSMSMensagem(final String solicitacao_id) {

                    int arraySMSMsgsSelecionado;

                    Context ctx = getBaseContext();
                    // The template set follows the service category: moto first, then executive
                    // car, and the taxi set for everything else.
                    if (Util.isMotoTaxi(ctx)) {
                        arraySMSMsgsSelecionado = R.array.sms_msg_array_moto;
                    } else if (Util.isTaxiExecutivo(ctx)) {
                        arraySMSMsgsSelecionado = R.array.sms_msg_array_carro;
                    } else {
                        arraySMSMsgsSelecionado = R.array.sms_msg_array_taxi;
                    }

                    final String[] arraySMSMsgs = getResources().getStringArray(arraySMSMsgsSelecionado);

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            DetalhesCorridaActivity.this, android.R.layout.simple_list_item_1, arraySMSMsgs);

                    list.setAdapter(adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                                            int position, long id) {

                                                        alertDialogPerguntarDestinatario.dismiss();

                                                        String modelo = solObj.getModelo();
                                                        String placa = solObj.getPlaca();

                                                        // The vehicle from the ride is preferred; the
                                                        // driver's own vehicle is used only when both model
                                                        // and plate on the ride are empty.
                                                        if (Util.ehVazio(modelo) && Util.ehVazio(placa)) {
                                                            modelo = taxiObj.getModelo();
                                                            placa = taxiObj.getPlaca();
                                                        }

                                                        // Example: template "Estou chegando", model "Onix",
                                                        // plate "ABC1234" gives "Estou chegando - Modelo:
                                                        // Onix; Placa: ABC1234", with the localized labels.
                                                        String msg = arraySMSMsgs[position] + " - " +
                                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.modelo) +
                                                                ": " + modelo + ";";

                                                        // The plate part is left out when empty, but the
                                                        // model part is always written, even when the model
                                                        // is empty.
                                                        if (!Util.ehVazio(placa)) {
                                                            msg += " " + Util.getDynamicString(DetalhesCorridaActivity.this, R.string.placa) +
                                                                    ": " + placa;
                                                        }

                                                        Toast.makeText(DetalhesCorridaActivity.this, R.string.enviando_sms, Toast.LENGTH_SHORT).show();

                                                        // ACTION_SENDTO with an smsto: URI hands the message
                                                        // to the device's SMS app for the driver to send; it
                                                        // does not send it silently.
                                                        Uri sms_uri = Uri.parse("smsto:" + obterTelefonePelaSolicitacao(solicitacao_id));
                                                        Intent intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                                        intent.putExtra("sms_body", msg);
                                                        startActivity(intent);
                                                    }
                                                }
                    );

                }
            });

            btnEmpresa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alertDialogPerguntarDestinatario.dismiss();
                    buscarConversaPrivativa(3, solicitacao_id);
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alertDialogPerguntarDestinatario.dismiss();
                }
            });
            // Showing a dialog on a finishing activity can throw, so the dialog is shown only
            // while the activity is running.
            if (Util.isRunning(this)) {
                alertDialogPerguntarDestinatario.show();
            }
        } else {
            CrashUtil.log("Caixa de alerta 'Perguntar destinatario Mensagem' já está sendo exibido");
        }
    }


    /**
     * Unlike the messaging dialog, this one is rebuilt on every call and has no guard against
     * being opened twice.
     */
    protected void exibirSelecaoTelefone(final DetalhesCorridaJson.SolicitacaoParada paradaOrigeme) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertDialogPerguntarDestinatarioLayout = inflater.inflate(R.layout.escolher_sms_msg, null);
        alertDialogBuilder.setView(alertDialogPerguntarDestinatarioLayout);

        final AlertDialog alertSelectPhone = alertDialogBuilder.create();

        TextView txtTitle = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.txtTitle);
        ListView list = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.list);
        Button btnPassageiro = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnPassageiro);
        Button btnCancelar = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCancelar);

        txtTitle.setText(R.string.pra_quem_ligar);
        list.setVisibility(View.GONE);
        btnPassageiro.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCancelar.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCancelar.setOnClickListener(view -> alertSelectPhone.dismiss());
        // The passenger button does not dismiss this dialog before dialing, while the central
        // button does.
        btnPassageiro.setOnClickListener(view -> iniciarLigacao(solObj.getSolicitacaoID(), paradaOrigeme.getId(), paradaOrigeme.getTelefoneCliente()));

        //Script para ajustar o botão CLiente para Nome se existir
        if (!Util.ehVazio(paradaOrigeme.getTelefoneCliente())) {
            btnPassageiro.setText(getString(R.string.cliente));
            if (!Util.ehVazio(paradaOrigeme.getNome_cliente())) {
                btnPassageiro.setText(paradaOrigeme.getNome_cliente());
            }
        }

        Button btnCentral = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCentral);
        if (Util.ehVazio(solObj.getEmpresa())) {
            btnCentral.setText(getString(R.string.empresa));
        } else {
            btnCentral.setText(solObj.getEmpresa());
        }
        btnCentral.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCentral.setOnClickListener(view -> {
            alertSelectPhone.dismiss();
            // Null stop and phone ask for a call to the company for the ride instead of to a
            // stop's client.
            iniciarLigacao(solObj.getSolicitacaoID(), null, null);
        });

        if (Util.isRunning(this)) {
            alertSelectPhone.show();
        }
    }


    protected void buscarConversaPrivativa(final int tipo_conversa, final String solicitacaoID) {
        buscarConversaPrivativa(tipo_conversa, solicitacaoID, false);
    }

    protected void buscarConversaPrivativa(final int tipo_conversa, final String solicitacaoID, final boolean mensagemACaminho) {
        //comportamento para conversas de origem (2 = cliente, 3 = empresa)
        if (tipo_conversa == 2 ||
            tipo_conversa == 3){

            Intent i = new Intent(this, MensagensActivity.class);
            i.putExtra("br.com.almeren.drivermachine.message_chat_push", Boolean.FALSE);
            i.putExtra("INTENT_SOLICITACAO_ID", solicitacaoID);
            i.putExtra("INTENT_MENSAGEM_A_CAMINHO", mensagemACaminho);

            // NO_HISTORY removes the messages screen from the back stack once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);

        }else{

            // The service and its callback are created once and reused, so later calls only send a
            // new request.
            if (listaConversasService == null) {
                listaConversasService = new ListaConversasService(this, new ICallback() {
                    @Override
                    public void callback(final String msg, final Serializable objeto) {

                        boolean error = true;
                        if (objeto != null){
                            ListaConversasObj  lConv = (ListaConversasObj)objeto;
                            if (lConv.isSuccess()) {
                                Conversa[] lista = lConv.getResponse();
                                Conversa c = null;
                                // The first conversation that is not a group is taken as the
                                // private one; if the list is empty or has only groups, a "not
                                // available" notice is shown.
                                for(Conversa conversa: lista){
                                    if (!conversa.isGrupo()){
                                        c = conversa;
                                        break;
                                    }
                                }
                                if (c != null) {
                                    error = false;
                                    Intent i = new Intent(DetalhesCorridaActivity.this, MensagensActivity.class);
                                    i.putExtra("br.com.almeren.drivermachine", c);
                                    i.putExtra("br.com.almeren.drivermachine.message_chat_push", Boolean.FALSE);

                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(i);
                                } else {
                                    Util.showMessageAviso(DetalhesCorridaActivity.this,
                                            Util.getDynamicString(DetalhesCorridaActivity.this, R.string.conversaPrivativaNaoDisponivel));
                                }
                            }
                        }

                        // The server message is shown only on failure; a success with no private
                        // conversation already showed its own notice.
                        if (error && !Util.ehVazio(msg)){
                            Util.showMessageAviso(DetalhesCorridaActivity.this, msg);
                        }
                    }
                });
            }

            ListaConversasObj lista_conversastJson = new ListaConversasObj();
            lista_conversastJson.setTaxista_id(taxiObj.getTaxistaID());

            listaConversasService.setShowProgress(true);
            listaConversasService.enviar(lista_conversastJson);
        }
    }

    private void atualizarDistancia(){
        //informa a distancia ate cliente
        if (Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus()) || (solObj.isStatusAceito() && !RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData().equals(solObj.getRegistroCorrida().getRegistro()))) {

            apresentarDistanciaTempo(solObj.getEstimativaKmPassageiro(), solObj.getEstimativaSegundosPassageiro());
        }else{
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
        }
    }
}

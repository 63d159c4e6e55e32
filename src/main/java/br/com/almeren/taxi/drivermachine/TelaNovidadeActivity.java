/*
 * Shows a one-time "what's new" screen for a FindNovidade passed as a Serializable extra. The
 * greeting depends on the driver category, and the title, description and image come from resource
 * ids stored in the item. When the item has a sound, it plays 1 s and again 6 s after the screen
 * starts, and pending plays are cancelled on stop. Pressing close records the item in shared
 * preferences, so obterNovidades stops returning it. FindNovidade maps an id to its resources and
 * decides whether the item still needs showing.
 */
package br.com.almeren.taxi.drivermachine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import com.bumptech.glide.Glide;

import java.io.Serializable;

public class TelaNovidadeActivity extends FragmentActivity {

    /**
     * Extra key under which callers put the FindNovidade.
     */
    public static final String INTENT_TELA_NOVIDADES = "INTENT_NOVIDADE";

    private FindNovidade novidade;

    private ImageView imgNovidade;
    private TextView txtVocativo;
    private TextView txtTituloMudanca;
    private TextView txtDescricaoMudanca;
    private Button btnFechar;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_novidade);

        txtVocativo = findViewById(R.id.txtVocativo);
        txtTituloMudanca = findViewById(R.id.txtTituloMudanca);
        txtDescricaoMudanca = findViewById(R.id.txtDescricaoMudanca);
        imgNovidade= findViewById(R.id.imgNovidade);
        btnFechar = findViewById(R.id.btnFechar);

        novidade = (FindNovidade) getIntent().getSerializableExtra(INTENT_TELA_NOVIDADES);

        // With no item there is nothing to display, so the screen closes.
        if (novidade == null) {
            finish();
            return;
        }

        // The first matching category wins, checked in this order: executive, delivery, moto-taxi.
        // Anything else gets the taxi greeting.
        if (Util.isTaxiExecutivo(this))
            txtVocativo.setText(R.string.ei_motorista);
        else if (Util.isEntrega(this)){
            txtVocativo.setText(R.string.ei_entregador);
        } else if(Util.isMotoTaxi(this)){
            txtVocativo.setText(R.string.ei_mototaxista);
        } else {
            txtVocativo.setText(R.string.ei_taxista);
        }

        txtTituloMudanca.setText(novidade.getTitulo());
        txtDescricaoMudanca.setText(novidade.getDescricao());
        // Glide loads the drawable resource id, which lets the gif resources animate.
        Glide.with(this).load(novidade.getImagem()).into(imgNovidade);


        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button records the view. Leaving by other means, such as back, does
                // not, so the item can appear again.
                FindNovidade.registrarVisualizacao(TelaNovidadeActivity.this, novidade);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Schedules the sound twice, at 1 s and at 6 s. A new handler is created on each start.
        if (novidade.som != null) {
            handler = new Handler();
            handler.postDelayed(()->
                SoundManager.playRawSound(this, novidade.som), 1000);

            handler.postDelayed(()-> SoundManager.playRawSound(this, novidade.som), 6000);
        }
    }

    @Override
    protected void onStop() {
        // handler only exists when the novidade has a sound
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Serializable so it can travel in an Intent. It stores resource ids rather than text.
     */
    public static class FindNovidade implements Serializable {

        /**
         * Value saved under an item's key once it has been seen. Any other value, including the
         * default 0, means not yet shown.
         */
        public static final int JA_EXIBIU_NOVIDADE = 1;

        private static final String KEY_PREFIX = "NOVIDADE_";

        /**
         * Known ids. They also form the preference key, for example "NOVIDADE_2".
         */
        private static final int ID_NOVO_STATUS = 1;
        private static final int ID_NOVO_PACOTE_SONS = 2;

        private int id;
        private int titulo;
        private int descricao;
        private int imagem;
        private Integer som;

        /**
         * Fills the resources for known ids. Any other id leaves titulo, descricao and imagem at 0
         * and som null.
         */
        public FindNovidade(Context context, int id){
            this.id = id;

            if (id == ID_NOVO_STATUS) {
                this.titulo = R.string.titulo_novidade_novo_status;
                this.descricao = R.string.descricao_novidade_novo_status;
                if (Util.isTaxi(context))
                    this.imagem = R.drawable.gif_novo_status_taxista;
                else
                    this.imagem = R.drawable.gif_novo_status_motorista;
            }

            if (id == ID_NOVO_PACOTE_SONS) {
                this.titulo = R.string.titulo_novidade_novo_pacote_som;
                this.descricao = R.string.descricao_novidade_novo_pacote_som;
                // som is a boxed Integer, so null means the item has no sound.
                this.som = R.raw.new_presence_new_order;
                // Delivery and moto-taxi share the same moto gif. The order of checks decides
                // which image each category gets.
                if (Util.isEntrega(context))
                    this.imagem = R.drawable.gif_novo_pacote_som_moto;
                else if (Util.isTaxiExecutivo(context))
                    this.imagem = R.drawable.gif_novo_pacote_som_executivo;
                else if (Util.isMotoTaxi(context))
                    this.imagem = R.drawable.gif_novo_pacote_som_moto;
                else
                    this.imagem = R.drawable.gif_novo_pacote_som_taxi;
            }

        }

        /**
         * Returns at most one item: the sound-pack item, when the configuration enables it and it
         * has not been seen yet. Otherwise it returns null rather than an empty array.
         */
        public static FindNovidade[] obterNovidades(Context context){

            ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);
            if (configuracaoTaxistaSetupObj.isExibirPacoteSomNewPresence()) {
                FindNovidade fn = new FindNovidade(context, FindNovidade.ID_NOVO_PACOTE_SONS);
                if (fn.getPrecisaExibir(context)) {
                    return new FindNovidade[]{fn};
                }
            }

            return null;
        }

        private boolean getPrecisaExibir(Context context)
        {
            // Reads the same preferences file and key that registrarVisualizacao writes. A missing
            // key gives 0, which counts as not seen.
            int estado = context.getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", MODE_PRIVATE).getInt(getKey(), 0);
            return estado != JA_EXIBIU_NOVIDADE;
        }

        private static void registrarVisualizacao(Context context, FindNovidade novidade)
        {
            // commit writes synchronously before the screen finishes.
            context.getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", MODE_PRIVATE).edit().putInt(novidade.getKey(), JA_EXIBIU_NOVIDADE).commit();
        }

        public String getKey(){
            return KEY_PREFIX + id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTitulo() {
            return titulo;
        }

        public void setTitulo(int titulo) {
            this.titulo = titulo;
        }

        public int getDescricao() {
            return descricao;
        }

        public void setDescricao(int descricao) {
            this.descricao = descricao;
        }

        public int getImagem() {
            return imagem;
        }

        public void setImagem(int imagem) {
            this.imagem = imagem;
        }

    }
}

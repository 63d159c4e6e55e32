/*
 * Binds route addresses (start, stops, a collapsed hidden-stops row, destination) into
 * RecyclerView rows. Each row's title, icon and colors come from the address type, the operation
 * type, the company name and the stop count. Start and destination titles get their distance in
 * parentheses when formatting yields text. Every row but the last gets a dotted connector, drawn
 * by a global-layout listener once the row is measured. Tapping the collapsed row opens a bottom
 * sheet with a second adapter over the full route; that adapter is built with the constructor that
 * has no full list, so the sheet cannot collapse again.
 */
package br.com.almeren.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.taxista.RotaBottomSheet;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class RotaAdapter extends RecyclerView.Adapter<RotaAdapter.RotaHolder> {
    Context ctx;
    LayoutInflater mInflater;
    private int row_layout;
    private boolean incluirPadding;
    private ArrayList<EnderecoRota> listPercurso;
    /**
     * Full route shown in the bottom sheet; null with the first constructor, in which case
     * hidden-stop items fall to the generic pin branch, get no title and so their row is hidden.
     */
    private ArrayList<EnderecoRota> listPercursoInteiro;
    private String empresa;
    /**
     * Stop count used in titles: 1 and above 1 pick singular and plural strings, and 0 makes the
     * destination title the plain destination string.
     */
    private int paradas;
    private double distanciaEmbarqueColeta;
    private double distanciaEstimativa;
    /**
     * Kept so a second tap while the sheet is still showing does not open another sheet.
     */
    private RotaBottomSheet rotaBottomSheet;
    private String tipoOperacao;
    private boolean retorno;

    /**
     * Builds an adapter without the full route, as the bottom sheet's adapter does.
     */
    public RotaAdapter(Context ctx, int row_layout, boolean incluirPadding, int paradas, ArrayList<EnderecoRota> listPercurso, String empresa, double distanciaEmbarqueColeta, double distanciaEstimativa, String tipoOperacao, boolean retorno) {
        this.ctx = ctx;
        this.row_layout = row_layout;
        this.incluirPadding = incluirPadding;
        this.listPercurso = listPercurso;
        this.empresa = empresa;
        this.paradas = paradas;
        this.distanciaEmbarqueColeta = distanciaEmbarqueColeta;
        this.distanciaEstimativa = distanciaEstimativa;
        this.tipoOperacao = tipoOperacao;
        this.retorno = retorno;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds an adapter with the full route, which lets hidden-stop items act as a clickable
     * summary.
     */
    public RotaAdapter(Context ctx, int row_layout, boolean incluirPadding, int paradas, ArrayList<EnderecoRota> listPercurso, ArrayList<EnderecoRota> listPercursoInteiro, String empresa, double distanciaEmbarqueColeta, double distanciaEstimativa, String tipoOperacao, boolean retorno) {
        this.ctx = ctx;
        this.row_layout = row_layout;
        this.incluirPadding = incluirPadding;
        this.listPercurso = listPercurso;
        this.listPercursoInteiro = listPercursoInteiro;
        this.empresa = empresa;
        this.paradas = paradas;
        this.distanciaEmbarqueColeta = distanciaEmbarqueColeta;
        this.distanciaEstimativa = distanciaEstimativa;
        this.tipoOperacao = tipoOperacao;
        this.retorno = retorno;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class RotaHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cl;
        private TextView txtTitulo;
        private TextView txtNumPedido;
        private TextView txtEndereco;
        private AppCompatImageView imgIcone;
        private TextView txtNumParadas;
        private LinearLayout layDotted;
        private ConstraintLayout clParada;
        private ConstraintLayout clParadasEscondidas;
        /**
         * Marks that dots were drawn for the current bind; adicionarPontilhado resets it on every
         * bind.
         */
        private boolean pontilhadoGerado = false;

        public RotaHolder(View itemView) {
            super(itemView);

            cl = itemView.findViewById(R.id.clRota);
            clParada = itemView.findViewById(R.id.clParada);
            clParadasEscondidas = itemView.findViewById(R.id.clParadasEscondidas);
            txtTitulo = itemView.findViewById(R.id.txtTitulo);
            txtEndereco = itemView.findViewById(R.id.txtEndereco);
            txtNumParadas = itemView.findViewById(R.id.txtNumParadas);
            txtNumPedido = itemView.findViewById(R.id.txtNumPedido);
            imgIcone = itemView.findViewById(R.id.imgIcone);
            layDotted = itemView.findViewById(R.id.layDotted);
        }
    }

    @Override
    public RotaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from the constructor, so one adapter class serves both layouts; the
        // white color reset further down applies only to list_rota_row.
        return new RotaHolder(mInflater.inflate(row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RotaHolder holder, int position) {
        // incluirPadding is fixed per adapter, so all holders of one adapter are treated alike.
        if (!incluirPadding) {
            holder.cl.setPadding(0, 0, 0, 0);
        }

        // The order label shows only when formatarTituloComNumeroPedido finds an order number.
        if (holder.txtNumPedido != null) {
            holder.txtNumPedido.setVisibility(View.GONE);
        }

        String texto = "";
        int imgIcone;
        // For the start, a company name wins over the operation type: a non-empty empresa gives
        // its name and the trade icon, otherwise a passenger ride gives the boarding string with a
        // person icon and a delivery gives the pickup string.
        if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARTIDA) {
            imgIcone = R.drawable.ic_pin;
            if (!Util.ehVazio(empresa)) {
                texto = empresa;
                imgIcone = R.drawable.ic_trade;
            } else if (!DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                texto = ctx.getString(R.string.embarque);
                imgIcone = R.drawable.ic_person_solid_black;
            } else {
                texto = ctx.getString(R.string.coleta);
                imgIcone = R.drawable.ic_trade;
            }

            String distanciaFormatada = Util.formatarDistanciaKm(this.distanciaEmbarqueColeta);
            if (!Util.ehVazio(distanciaFormatada)) {
                texto = texto.concat(" (" + distanciaFormatada + ")");
            }
        } else if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARADA_ESCONDIDO && listPercursoInteiro != null) {
            imgIcone = R.drawable.ic_pin;
            holder.imgIcone.setImageResource(imgIcone);
            holder.txtNumParadas.setText(ctx.getString(R.string.qtd_paradas, paradas));

            holder.clParada.setVisibility(View.GONE);
            holder.clParadasEscondidas.setVisibility(View.VISIBLE);

            // The listener is set again on each bind; the sheet's adapter always uses
            // list_rota_row with padding and the full route.
            holder.clParadasEscondidas.setOnClickListener(v -> {
                if (rotaBottomSheet == null || !rotaBottomSheet.isShowing()) {
                    RotaAdapter rotaAdapter = new RotaAdapter(ctx, R.layout.list_rota_row, true, paradas, listPercursoInteiro, empresa, distanciaEmbarqueColeta, distanciaEstimativa, tipoOperacao, retorno);
                    rotaBottomSheet = new RotaBottomSheet(ctx, rotaAdapter);
                    rotaBottomSheet.show();
                }
            });

            adicionarPontilhado(holder, position);

            return;
        } else if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARADA) {
            imgIcone = R.drawable.ic_pin;

            // An empty address takes its title from the stop count; e.g. paradas 3 on a delivery
            // formats the plural stops string with 3, while paradas 0 leaves the title empty and
            // the row hidden.
            if (listPercurso.get(position).getEndereco().isEmpty()) {
                if (paradas == 1) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                        texto = ctx.getString(R.string.parada, paradas);
                    } else {
                        texto = ctx.getString(R.string.corrida_destino, paradas);
                    }
                } else if (paradas > 1) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                        texto = ctx.getString(R.string.paradas, paradas);
                    } else {
                        texto = ctx.getString(R.string.corrida_destinos, paradas);
                    }
                }
            } else {
                // With an address, the adapter position is the number shown, so the ordinal
                // follows the item's index in the list, not a separate stop counter.
                if (paradas > 0) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                        texto = formatarTituloComNumeroPedido(listPercurso.get(position).getIdExterno(), position, holder);
                    } else {
                        texto = ctx.getString(R.string.numero_destino, position);
                    }
                }
            }
        } else if (listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_DESTINO) {
            imgIcone = R.drawable.ic_destination_solid_black;

            if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                texto = formatarTituloComNumeroPedido(listPercurso.get(position).getIdExterno(), position, holder);

                // A return trip replaces the title, but the order label already made visible by
                // formatarTituloComNumeroPedido stays as it is.
                if (retorno) {
                    texto = ctx.getString(R.string.retorno);
                }
            } else if (paradas > 0) {
                texto = ctx.getString(R.string.ultimo_destino);
            } else {
                texto = ctx.getString(R.string.destino);
            }

            // The estimated distance is appended whichever title was chosen, the return title
            // included.
            String distanciaFormatada = Util.formatarDistanciaKm(this.distanciaEstimativa);
            if (!Util.ehVazio(distanciaFormatada)) {
                texto = texto.concat(" (" + distanciaFormatada + ")");
            }
        } else {
            imgIcone = R.drawable.ic_pin;
        }

        //Verifica se é o último item (endereço de destino) da lista
        if (position == listPercurso.size() - 1 && listPercurso.get(position).getTipo() != EnderecoRota.ENDERECO_PARTIDA) {
            imgIcone = R.drawable.ic_destination_solid_black;
        }

        // A holder that showed the hidden-stops summary gets the stop layout back.
        holder.clParada.setVisibility(View.VISIBLE);
        holder.clParadasEscondidas.setVisibility(View.GONE);

        adicionarPontilhado(holder, position);

        // An untitled item hides the row; a titled one shows it again.
        if (Util.ehVazio(texto)) {
            holder.cl.setVisibility(View.GONE);
        } else {
            holder.cl.setVisibility(View.VISIBLE);
        }

        holder.txtTitulo.setText(texto);
        holder.txtEndereco.setText(listPercurso.get(position).getEndereco());
        holder.imgIcone.setImageResource(imgIcone);

        // Highlight colors take priority; for list_rota_row a non-highlighted row is set back to
        // white so a reused holder does not keep the yellow.
        if (listPercurso.get(position).isDestaque()) {
            holder.txtTitulo.setTextColor(ContextCompat.getColor(ctx, R.color.amarelo));
            holder.txtEndereco.setTextColor(ContextCompat.getColor(ctx, R.color.amarelo));
        } else if (row_layout == R.layout.list_rota_row) {
            holder.txtTitulo.setTextColor(ContextCompat.getColor(ctx, R.color.solid_white));
            holder.txtEndereco.setTextColor(ContextCompat.getColor(ctx, R.color.solid_white));
        }
    }

    /**
     * Shows the order number when one exists and returns an ordinal prefix such as "3º - ";
     * otherwise returns the numbered-stop text and leaves txtNumPedido hidden, as binding left it.
     */
    private String formatarTituloComNumeroPedido(String numPedido, int position, RotaHolder holder) {
        if (!Util.ehVazio(numPedido) && holder.txtNumPedido != null) {
            holder.txtNumPedido.setVisibility(View.VISIBLE);
            holder.txtNumPedido.setText(ctx.getString(R.string.num_pedido, numPedido));

            return position + "º - ";
        }

        // The numbered-stop string is formatted with the adapter position.
        return ctx.getString(R.string.numero_parada, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        if (listPercurso == null)
            return 0;
        return listPercurso.size();
    }

    private void adicionarPontilhado(RotaHolder holder, int position) {
        //Verifica se é o último item da lista
        if (position == listPercurso.size() - 1) {
            // INVISIBLE keeps the dotted column's space, so the last row lines up with the others.
            holder.layDotted.setVisibility(View.INVISIBLE);
        } else {
            holder.layDotted.setVisibility(View.VISIBLE);
            // Dots depend on the measured height, so they are drawn after layout rather than
            // during binding; a rebound holder drops its old dots and draws them for this row.
            holder.layDotted.removeAllViews();
            holder.pontilhadoGerado = false;
            ViewTreeObserver viewTreeObserver = holder.layDotted.getViewTreeObserver();
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The flag is per holder and reset on each bind; once this row's dots are
                    // drawn, a listener left from an earlier bind adds no more and removes itself.
                    if (holder.pontilhadoGerado) {
                        holder.layDotted.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    holder.pontilhadoGerado = true;

                    // Worked example: height 100 px, dot 4 px and spacing 6 px give i = 10,
                    // floor(100 / 10 - 1) = 9, plus 2 makes 11, so 1 + 11 = 12 dots are inflated.
                    double altura = holder.layDotted.getMeasuredHeight();
                    int pontos_cinz = (int) ctx.getResources().getDimension(R.dimen.ponto_cinza_aceite);
                    int espacamento_pontos_cinz = (int) ctx.getResources().getDimension(R.dimen.espacamento_pontos_aceite);
                    int i, tot_pontos;
                    i = pontos_cinz + espacamento_pontos_cinz;
                    tot_pontos = (int) Math.floor((altura / i) - 1);

                    // A height below one dot plus one gap makes the floor negative; clamping to 0
                    // and adding 2 still draws 3 dots.
                    if (tot_pontos < 0) {
                        tot_pontos = 0;
                    }

                    tot_pontos += 2;

                    // One dot is inflated before the loop, so the column starts and ends with a
                    // dot and each loop pass adds a gap and a dot.
                    LayoutInflater.from(ctx).inflate(R.layout.ponto_cinza_imageview, holder.layDotted);
                    for (i = 0; i < tot_pontos; i++) {
                        LayoutInflater.from(ctx).inflate(R.layout.espacamento, holder.layDotted);
                        LayoutInflater.from(ctx).inflate(R.layout.ponto_cinza_imageview, holder.layDotted);
                    }

                    // Removing a listener from a ViewTreeObserver that is no longer alive throws,
                    // so removal is skipped there.
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                }
            };

            // Each bind adds a new listener; the shared per-holder flag keeps older ones from
            // adding dots twice.
            viewTreeObserver.addOnGlobalLayoutListener(listener);
        }
    }
}

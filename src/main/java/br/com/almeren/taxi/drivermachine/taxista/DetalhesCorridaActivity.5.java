package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.FinalizarTrajetoCorridaService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

// Finishing of a ride: computing the taximeter value, validating it with the backend or falling
// back to local contingency, and preparing the final ride values.
public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

    private SolicitacaoSetupObj solObj;
    private FcmConfigObj configObj;
    private TaxiSetupObj taxiObj;
    LocationGooglePlayRetriever locRet;
    private TrajetoManager trajetoManager;
    protected double valor_corrida_input = 0;
    protected double valor_corrida_final = 0;
    protected float diferencaTrajeto = 0;
    protected boolean exibirDiferencaTrajeto = false;
    protected double diferencaDesconto = 0;
    protected double diferencaCupom = 0;
    protected boolean valorTaximetroReajustado = false;
    protected boolean valorTaximetroValidado = false;
    private boolean trajetoCorridaFinalizado = false;

    private synchronized void finalizarTrajetoCorrida() {
        // Guard under the synchronized lock, so the backend is called and the values are prepared
        // at most once per activity instance, even if finishing is triggered again.
        if (trajetoCorridaFinalizado) return;
        trajetoCorridaFinalizado = true;

        valorTaximetroValidado = false;
        final double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
        final int tempoParado = trajetoManager.getTrajetoEmAndamento().getTempoParado();
        final long duracaoEmAndamento = getDuracaoEmAndamento();
        float valor_corrida = 0;
        if (solObj.getTarifaCategoria() != null)
            valor_corrida = (float) solObj.getTarifaCategoria().calcularValorCorrida(distanciaPercorrida, TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento), TimeUnit.SECONDS.toMinutes(tempoParado), solObj.getQtdParadasAdicionais());

        CrashUtil.setFloat("valor_taximetro_virtual", valor_corrida);

        final SharedPreferences sp = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        // The key combines the environment tag and the request id. A value saved on an earlier
        // attempt for the same ride is reused instead of asking the backend again. A stored 0 is
        // the default and means nothing was saved.
        final float valor_corrida_validado = sp.getFloat("valor_taximetro_validado" + getEnvTag() + solObj.getSolicitacaoID(), 0);

        if (valor_corrida_validado > 0) {
            valorTaximetroValidado = true;
            // Compares the freshly computed taximeter value with the stored one. A mismatch only
            // marks the value as adjusted; the stored value still wins.
            if (valor_corrida != valor_corrida_validado)
                valorTaximetroReajustado = true;
            prepararValoresCorrida(valor_corrida_validado);
            return;
        }

        final float valorTaximetro = valor_corrida;

        final FinalizarTrajetoCorridaService finalizarTrajetoCorridaService =
                new FinalizarTrajetoCorridaService(DetalhesCorridaActivity.this, new ICallbackIncompletePost() {
                    @Override
                    public void callback(String response, Serializable response_object) {
                        FinalizarTrajetoObj obj = (FinalizarTrajetoObj) response_object;
                        // The response may arrive after the activity was destroyed. Nothing is
                        // updated in that case.
                        if (isDestroyed()) return;
                        boolean erro = true;

                        // The backend value is only accepted when the call succeeded, a positive
                        // value came back and the response asks to replace the prefixed value. Any
                        // other response falls back to the local calculation.
                        if (obj != null && obj.isSuccess() &&
                                obj.getResponse().getValor() != null && obj.getResponse().getValor() > 0 &&
                                obj.getResponse().isSubstituirValorPrefixado()) {

                            if (Float.parseFloat(solObj.getValor_corrida()) != obj.getResponse().getValor()) {
                                CrashUtil.log("Valor aplicativo: " + solObj.getValor_corrida());
                                CrashUtil.logException(new Exception(solObj.getSolicitacaoID() + " - Valor corrida é diferente do valor do finalizar trajeto"));
                                solObj.setValor_corrida(String.valueOf(obj.getResponse().getValor()));
                            }
                            if (Float.parseFloat(solObj.getValor_corrida_integral()) != obj.getResponse().getValorIntegral()) {
                                CrashUtil.log("Valor integral aplicativo: " + solObj.getValor_corrida_integral());
                                CrashUtil.logException(new Exception(solObj.getSolicitacaoID() + " - Valor corrida integral é diferente do valor do finalizar trajeto"));
                                solObj.setValor_corrida_integral(String.valueOf(obj.getResponse().getValorIntegral()));
                            }
                            solObj.setValor_desconto(String.valueOf(obj.getResponse().getValorDesconto()));
                            solObj.setValor_cupom(String.valueOf(obj.getResponse().getValorCupom()));

                            // Caso seja válido, sobrepor o valor atual
                            valorTaximetroValidado = true;
                            if (valorTaximetro != obj.getResponse().getValor())
                                valorTaximetroReajustado = true;

                            // The accepted value is saved before the values are prepared, so a
                            // retry for this ride reuses it through the early return above.
                            final SharedPreferences.Editor editor = sp.edit();
                            editor.putFloat("valor_taximetro_validado" + getEnvTag() + solObj.getSolicitacaoID(), obj.getResponse().getValor());
                            editor.commit();
                            prepararValoresCorrida(obj.getResponse().getValor());
                            erro = false;
                        }
                        if (erro) {
                            CrashUtil.log(response);
                            CrashUtil.logException(new Exception("FinalizarTrajeto falhou: " + response));

                            continuarFinalizacaoSemBackend(valorTaximetro);
                        }
                    }

                    @Override
                    public void onIncompletePost(Throwable error) {
                        continuarFinalizacaoSemBackend(valorTaximetro);
                    }
                });

        final FinalizarTrajetoObj finalizarTrajetoObj = new FinalizarTrajetoObj();
        finalizarTrajetoObj.setId(solObj.getSolicitacaoID());
        finalizarTrajetoObj.setDistancia(distanciaPercorrida);
        finalizarTrajetoObj.setDuracao(TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento));
        finalizarTrajetoObj.setTempo_parado(TimeUnit.SECONDS.toMinutes(tempoParado));
        finalizarTrajetoObj.setValor(valor_corrida);

        finalizarTrajetoObj.setTaxista_id(taxiObj.getTaxistaID());
        finalizarTrajetoObj.setUser_id(configObj.getToken());

        GPSDataObj dataObj = trajetoManager.getCurrentKalmanLocation();
        // Uses the filtered location when there is one, otherwise the last raw GPS reading.
        if (dataObj == null)
            dataObj = locRet.getCurrentGPSData();
        finalizarTrajetoObj.setLat(dataObj.getLatitude());
        finalizarTrajetoObj.setLng(dataObj.getLongitude());

        final boolean trajetoEnviado = finalizarTrajetoCorridaService.enviar(finalizarTrajetoObj);

        // When the request could not be sent at all, the callback will not run, so the local
        // contingency is applied here instead.
        if (!trajetoEnviado) {
            continuarFinalizacaoSemBackend(valor_corrida);
        }
    }

    public void continuarFinalizacaoSemBackend(float valor) {
        if (isDestroyed()) return;

        // Null from the contingency check means the original value stands.
        final Double novoValor = contingenciaOscilacaoGPS(valor);
        if (novoValor != null) valor = novoValor.floatValue();

        prepararValoresCorrida(valor);
    }

    private Double contingenciaOscilacaoGPS(float valor) {

        // Without a trip in progress there is no distance or duration to check against, so the
        // value is left unchanged.
        if (trajetoManager.getTrajetoEmAndamento() == null) {
            CrashUtil.logException(new NullPointerException("Trajeto em andamento é nulo"));
            return null;
        }

        final double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
        final int tempoParado = trajetoManager.getTrajetoEmAndamento().getTempoParado();
        final long duracaoEmAndamento = getDuracaoEmAndamento();
        // Fallback rule: the duration is in milliseconds, so any ride longer than 1 ms gets the
        // GPS check. The branch below only logs diagnostics, for a duration of exactly 0 ms.
        if (duracaoEmAndamento > 1) {

            // Contingência para oscilação do GPS: se o valor passar do máximo possível a 2000 m por minuto,
            // o valor é recalculado com 667 m por minuto e sem tempo parado
            if (distanciaPercorrida > 1) {
                if (solObj.getTarifaCategoria() != null) {
                    // Upper bound on distance at 2000 m per whole minute, with stopped time at
                    // zero. For example, 5 minutes gives 10000 m, and any taximeter value above
                    // the tariff for that is treated as GPS noise.
                    double distanciaInicialHipotese = 2000 * TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento);
                    double valorMaximoPossivelFinal = solObj.getTarifaCategoria().calcularValorCorrida(distanciaInicialHipotese, TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento), 0, solObj.getQtdParadasAdicionais());
                    // Returning null tells the caller to keep the value it passed in. Only a value
                    // above the bound is replaced.
                    if (valor <= (float) valorMaximoPossivelFinal) return null; // everything is ok

                    // Set before the recalculated value is returned, so the screen knows the
                    // taximeter value was changed locally rather than by the backend.
                    valorTaximetroReajustado = true;

                    // Replacement distance at 667 m per whole minute. The same 5 minutes gives
                    // 3335 m. Minutes come from toMinutes, which truncates, so a 59-second ride
                    // gives 0 m.
                    distanciaInicialHipotese = 667 * TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento);

                    double valorReajustado = solObj.getTarifaCategoria().calcularValorCorrida(distanciaInicialHipotese, TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento), 0, solObj.getQtdParadasAdicionais());
                    CrashUtil.setDouble("duracao_taximetro_virtual", Double.longBitsToDouble(TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento)));
                    CrashUtil.setDouble("tempo_parado_taximetro_virtual", Double.longBitsToDouble(TimeUnit.SECONDS.toMinutes(tempoParado)));
                    CrashUtil.setDouble("distancia_taximetro_virtual", distanciaPercorrida);
                    CrashUtil.setDouble("valor_reajustado_taximetro_virtual", valorReajustado);

                    try {
                        CrashUtil.setString("trajeto_polyline", trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
                    } catch (Exception e) { }

                    CrashUtil.logException(new Exception("Erro Cálculo Corrida: Valor muito alto"));
                    return valorReajustado;
                }
            }
        } else if (duracaoEmAndamento < 1) {
            CrashUtil.setLong("InicioTrajetoMillis", trajetoManager.getTrajetoEmAndamento().getInicioTrajetoMillis());
            CrashUtil.setFloat("InicioRelogioAndamento", trajetoManager.getTrajetoEmAndamento().getInicioRelogio());
            CrashUtil.setFloat("FinalRelogioAndamento", trajetoManager.getTrajetoEmAndamento().getInicioRelogio());
            CrashUtil.setFloat("Duracao acumulada", trajetoManager.getTrajetoEmAndamento().getDuracaoAcumulada());
            CrashUtil.logException(new Exception("Erro de taxímetro: Duração zerada"));
        }

        return null;
    }

    private void prepararValoresCorrida(final float valorTaximetro) {
        CrashUtil.log("prepararValoresCorrida(" + valorTaximetro + ")");

        // A positive final value means this already ran. It is reset just below, so later calls
        // stop here rather than recomputing.
        if (valor_corrida_final > 0) {
            CrashUtil.logException(new Throwable("prepararValoresCorrida já foi chamado"));
            return;
        }

        valor_corrida_input = 0;
        valor_corrida_final = 0;

        diferencaDesconto = 0;
        diferencaCupom = 0;
        float valor_app = 0f;
        diferencaTrajeto = 0;

        if (solObj.isPrefixada())
            valor_app = Float.parseFloat(!solObj.temDesconto() && !solObj.temCupom() ? solObj.getValor_corrida() : solObj.getValor_corrida_integral());

        // A fixed precomputed price ignores the taximeter entirely. Only the discount and coupon
        // amounts are carried along.
        if (solObj.isPrefixada() && solObj.isPreCalculadoFixo()) {

            valor_corrida_input = valor_app;
            if (solObj.temDesconto() || solObj.temCupom()) {
                if (solObj.temDesconto() && !Util.ehVazio(solObj.getValor_desconto())) {
                    diferencaDesconto = Double.parseDouble(solObj.getValor_desconto());
                }
                if (solObj.temCupom() && !Util.ehVazio(solObj.getValor_cupom())) {
                    diferencaCupom = Double.parseDouble(solObj.getValor_cupom());
                }
            }
        } else if (solObj.isPrefixada() && solObj.isPreCalculadoVariavel()) {
            final float percentualVariacao;
            // Different tolerance percentages apply depending on whether the taximeter came out
            // higher or lower than the app value.
            if (valorTaximetro >= valor_app) {
                percentualVariacao = solObj.getBandeira_chamada().getPercentual_variacao_recalculo_corrida_maior();
            } else {
                percentualVariacao = solObj.getBandeira_chamada().getPercentual_variacao_recalculo_corrida_menor();
            }

            /* A diferença não é exibida quando a variação fica dentro do percentual da bandeira */
            if (!(valor_app <= 0.01 || Math.abs((valorTaximetro - valor_app) / valor_app) > percentualVariacao / 100.0f)) {
                exibirDiferencaTrajeto = false;
            } else {
                exibirDiferencaTrajeto = true;
                diferencaTrajeto = valorTaximetro - valor_app;
            }
            // Even when a difference is shown, the input value stays the app value, and the
            // difference is held separately.
            valor_corrida_input = valor_app;
        } else if (solObj.getBandeira_chamada().isTaximetroVirtual() && solObj.hasTarifaCategoria()) {
            valor_corrida_input = valorTaximetro;
        }

        exibirValoresTaximetro();
    }

}

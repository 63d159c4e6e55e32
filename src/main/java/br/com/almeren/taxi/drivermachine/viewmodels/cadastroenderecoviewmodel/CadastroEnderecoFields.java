/*
 * Holds the address registration values for data binding and checks them. Most setters store the
 * value, notify bound views and call the inherited validateFields. getValidators runs
 * required-field checks with showErros false for CEP, street, district, city and state, and CEP
 * also gets a format check. Numero is bound and triggers validation but has no check of its own.
 * Complemento and cidadeId are neither bound nor checked. setEstado keeps only the first two
 * characters of a non-empty value.
 */
package br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.almeren.taxi.drivermachine.BR;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.ValidatorUtil;
import br.com.almeren.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

public class CadastroEnderecoFields extends FieldValidatorBaseObservable {
    private String cep;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    /**
     * The setter neither notifies nor validates, and nothing here links it to cidade, so the
     * caller keeps the two consistent.
     */
    private String cidadeId;
    private String estado;

    public ObservableField<Integer> cepError = new ObservableField<>();
    public ObservableField<Integer> enderecoError = new ObservableField<>();
    public ObservableField<Integer> bairroError = new ObservableField<>();
    public ObservableField<Integer> cidadeError = new ObservableField<>();
    public ObservableField<Integer> estadoError = new ObservableField<>();

    @Bindable
    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
        notifyPropertyChanged(BR.cep);
        validateFields();
    }

    @Bindable
    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
        notifyPropertyChanged(BR.endereco);
        validateFields();
    }

    @Bindable
    public String getNumero() {
        return numero;
    }

    /**
     * Triggers validateFields although no validator in getValidators reads numero.
     */
    public void setNumero(String numero) {
        this.numero = numero;
        notifyPropertyChanged(BR.numero);
        validateFields();
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
        validateFields();
    }

    @Bindable
    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
        notifyPropertyChanged(BR.bairro);
        validateFields();
    }

    @Bindable
    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
        notifyPropertyChanged(BR.cidade);
        validateFields();
    }

    public String getCidadeId() {
        return cidadeId;
    }

    public void setCidadeId(String cidadeId) {
        this.cidadeId = cidadeId;
    }

    @Bindable
    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        // A value that Util.ehVazio treats as empty is stored unchanged; otherwise only the first
        // two characters are kept, e.g. "SPaulo" becomes "SP".
        if (Util.ehVazio(estado)) {
            this.estado = estado;
        } else {
            this.estado = estado.substring(0, 2);
        }
        notifyPropertyChanged(BR.estado);
        validateFields();
    }

    @Override
    public Validator[] getValidators() {
        // Returns five checks; numero and complemento have none.
        return new Validator[]{
                () -> isCEPValid(false),
                () -> isEnderecoValid(false),
                () -> isBairroValid(false),
                () -> isCidadeValid(false),
                () -> isEstadoValid(false),
        };
    }

    public boolean isCEPValid(boolean showErros) {
        // CEP must be present and must pass ValidatorUtil.validaCEP on the raw string, with no
        // digit extraction.
        return super.validateFieldRequired(cep, cepError, showErros, R.string.cepInvalido, () -> ValidatorUtil.validaCEP(cep));
    }

    public boolean isEnderecoValid(boolean showErros) {
        return super.validateFieldRequired(endereco, enderecoError, showErros);
    }

    public boolean isBairroValid(boolean showErros) {
        return super.validateFieldRequired(bairro, bairroError, showErros);
    }

    public boolean isCidadeValid(boolean showErros) {
        return super.validateFieldRequired(cidade, cidadeError, showErros);
    }

    public boolean isEstadoValid(boolean showErros) {
        // Checks the already truncated value that setEstado stored.
        return super.validateFieldRequired(estado, estadoError, showErros);
    }
}

package br.com.almeren.taxi.drivermachine.taxista;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;

/**
 * The main screen of a logged-in driver.
 */
public class MainTaxistaActivity extends BaseFragmentActivity {

    public static boolean recontextualizacao;
}

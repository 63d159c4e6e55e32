package br.com.almeren.taxi.drivermachine.taxista;

import android.os.Bundle;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;

/**
 * The driver's login.
 */
public class LoginTaxistaActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        doLogout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }
}

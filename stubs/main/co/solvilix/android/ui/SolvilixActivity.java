// Stand-in for co.solvilix.android.ui.SolvilixActivity (the card-payment SDK's base activity, package renamed;
// not served). Its result extras are named "SolvilixActivity.*".
package co.solvilix.android.ui;

import androidx.appcompat.app.AppCompatActivity;

public abstract class SolvilixActivity extends AppCompatActivity {
}

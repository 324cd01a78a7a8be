/*
 * Provides a debug screen that shows the current endpoint URLs, shop ID and shop mode from Host
 * and UTIL. It persists the edited values when the apply button is pressed. A mock switch enables
 * or disables the four credential inputs, and their text is saved only while that switch is on.
 * After saving, the screen closes.
 */
package com.synera.cards.client

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import com.google.android.material.textfield.TextInputLayout
import com.synera.cards.client.databinding.ActivityDebugBinding
import com.synera.cards.client.utils.Host
import com.synera.cards.client.utils.UTIL
import com.synera.cards.client.view.AccountAuthenticatorActivity

class DebugActivity : AccountAuthenticatorActivity() {
    lateinit var binding: ActivityDebugBinding
    lateinit var url: EditText
    lateinit var loginurl: EditText
    lateinit var shopid: EditText
    lateinit var isshop: Switch
    lateinit var apply: Button
    lateinit var ismock: Switch
    lateinit var uuid: EditText
    lateinit var uuid_view: TextInputLayout
    lateinit var token: EditText
    lateinit var token_view: TextInputLayout
    lateinit var uid: EditText
    lateinit var uid_view: TextInputLayout
    lateinit var username: EditText
    lateinit var homeurl: EditText
    lateinit var username_view: TextInputLayout
    lateinit var context: Context

    companion object {
        @JvmField
        val DEFAULT_MODE = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before the findViewById calls, because they search the view
        // tree that was just set.
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        url = findViewById(R.id.baseurl)
        loginurl = findViewById(R.id.baseloginurl)
        shopid = findViewById(R.id.shopid)
        isshop = findViewById(R.id.switch1)
        apply = findViewById(R.id.button2)
        ismock = findViewById(R.id.switch2)
        uuid = findViewById(R.id.uuid)
        uuid_view = findViewById(R.id.uuid_view)
        token = findViewById(R.id.token)
        token_view = findViewById(R.id.token_view)
        uid = findViewById(R.id.uid)
        uid_view = findViewById(R.id.uid_view)
        username = findViewById(R.id.username)
        homeurl = findViewById(R.id.basehomeurl)
        username_view = findViewById(R.id.username_view)
        // The listener fires only on a change, so the four input layouts keep their layout-defined
        // enabled state until the switch is first toggled.
        ismock.setOnCheckedChangeListener { compoundButton: CompoundButton?, on: Boolean ->
            uid_view.setEnabled(on)
            uuid_view.setEnabled(on)
            username_view.setEnabled(on)
            token_view.setEnabled(on)
        }
        context = this
        // The fields start from Host values, but apply compares them with string resources, so
        // these two sources decide what counts as changed.
        homeurl.setText(Host.url_client)
        url.setText(Host.url_no)
        loginurl.setText(Host.app_user_url)
        isshop.setChecked(UTIL.isShop(this))
        shopid.setText(UTIL.getAppID(this))
        apply.setOnClickListener {
            // Blank entries are skipped, so a previously saved UID, user, UUID or token is kept
            // rather than cleared.
            if (ismock.isChecked() == true) {
                uid.text.trim().let {
                    if (it.isNotBlank())
                        UTIL.saveUID(it, this)
                }
                username.text.trim().let {
                    if (it.isNotBlank())
                        UTIL.saveUSER(it, this)
                }
                uuid.text.trim().let {
                    if (it.isNotBlank())
                        UTIL.saveAPPUUID(it, this)
                }
                token.text.trim().let {
                    if (it.isNotBlank())
                        UTIL.saveTOKEN(it, this)
                }
            }
            // An edited shop ID forces shop mode on whatever the switch shows. An unchanged ID
            // keeps the switch state. SHOPFLAG is set in both branches.
            if (!(shopid.text.toString().trim().equals(UTIL.getAppID(this)))) {
                shopid.text.toString().let {
                    UTIL.setSHOPAPPID(true, it, this)
                    SHOPFLAG = true
                }
            } else {
                UTIL.setSHOPAPPID(isshop.isChecked, shopid.text.toString(), this)
                SHOPFLAG = true
            }

            loginurl.text.trim().let { ls ->
                if (!ls.equals(this.getString(R.string.app_user_url)))
                    UTIL.saveLURL(ls.toString(), context)
            }
            homeurl.text.trim().let { hs ->
                if (!hs.equals(this.getString(R.string.url_client)))
                    UTIL.saveHURL(hs.toString(), context)
            }
            url.text.trim().let { us ->
                if (!us.equals(this.getString(R.string.url_no)))
                    UTIL.saveBURL(us.toString(), context)

            }
            // Closes the screen only after every value above has been written.
            finish()
        }
    }
}

package com.synera.cards.client.view;

import com.synera.cards.client.BaseAppActivity;

/**
 * Base of the screens that show the app's toolbar (the theme's action bar) with an Up button.
 */
public class ToolAppActivity extends BaseAppActivity {
}

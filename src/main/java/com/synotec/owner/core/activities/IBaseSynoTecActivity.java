/*
 * Drawer navigation contract: show a screen by position and rebuild the menu.
 */
package com.synotec.owner.core.activities;

import android.os.Bundle;

public interface IBaseSynoTecActivity {

    void displayView(int position);
    void refreshMenu(Bundle savedInstanceState);

}

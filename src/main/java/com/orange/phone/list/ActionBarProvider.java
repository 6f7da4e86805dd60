package com.orange.phone.list;

import com.orange.phone.actionbar.ActionBarHost;

/**
 * Provides an action bar.
 */
public interface ActionBarProvider {

  /**
   * Lets other code reach an action bar host without depending on the implementing class.
   */
  ActionBarHost getActionBarHost();

}

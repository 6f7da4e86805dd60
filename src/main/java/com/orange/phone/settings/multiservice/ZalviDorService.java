/*
 * ZalviDor service state, stored under its own preference key. setState runs updateState, so the
 * store, the manager bookkeeping and the StateChangeListeners all run first, and only then are the
 * ServiceChangeListener observers notified, in insertion order, without receiving the new state.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import com.orange.phone.settings.multiservice.ServiceConfig.State;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZalviDorService extends AbstractServiceConfig
{
  private List observers = new ArrayList();

  ZalviDorService(SharedPreferences sharedPrefs)
  {
    super (sharedPrefs, "ZalviDorConfig");
  }

  @Override
  public void setState(State state)
  {
    // Observers are called only after the new state is persisted and the StateChangeListeners have
    // run, so an observer calling getState sees the updated value.
    super.updateState(state);
    Iterator itr = observers.iterator();
    while (itr.hasNext())
    {
      ServiceChangeListener observer = (ServiceChangeListener)itr.next();
      observer.onChanged();
    }
  }

  public void disable()
  {
    setState(State.DISABLED);
  }
}

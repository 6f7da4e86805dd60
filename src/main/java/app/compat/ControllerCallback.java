/*
 * Adapts ControllerBase callbacks to an OrientationSensor host, wrapping tabs with ItemView.of and
 * forwarding commands to handleCommand.
 */
package app.compat;

import android.os.Bundle;

import app.widget.ControllerBase;
import app.widget.ItemView;

class ControllerCallback extends ControllerBase
{
	@Override
	public ItemView getTabAt(int i)
	{
		return ItemView.of(host.getTab(i));
	}

	@Override
	public ItemView getTabForPosition(int loc)
	{
		int tabId;
		// Position 2 selects replacedTab and any other position selects activeTab; an id of
		// 0x80000000 gives null.
		if(loc == 2)
			tabId = host.replacedTab;
		else
			tabId = host.activeTab;
		if(tabId == 0x80000000)
			return null;
		else
			return getTabAt(tabId);
	}

	@Override
	public boolean onCommand(int cmd, int id, Bundle params)
	{
		return host.handleCommand(cmd, id, params);
	}

	final OrientationSensor host;

	ControllerCallback(OrientationSensor orientationsensor) {
		host = orientationsensor;
	}
}

/*
 * Supplies the pages of a tabbed pager and records each page fragment back into the CallLogHost
 * given at construction, through its static setters. getItem maps each raw position through
 * CallLogHost.mapPosition to one of five page kinds. instantiateItem repeats that bookkeeping for
 * fragments the base adapter restores without calling getItem, and getItemPosition forces the
 * contacts page to be rebuilt while the alias sphere is active.
 */
package com.orange.phone.list;

import plugin.PluginFactory;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.calllog.CallLogFragment;
import com.orange.phone.calllog.CallLogSelectionView;
import com.orange.phone.calllog.VoicemailFragment;
import com.orange.phone.list.contacts.GroupContactsFragment;
import com.orange.phone.speeddial.SpeedDialFragment;
import com.orange.phone.sphere.SphereManager2;

import companion.plugin.CompanionPluginRegistry;

public class ListsPagerAdapter extends FragmentStatePagerAdapter {
    private int pageCount;

    final CallLogHost listsFragment;
    @Override
    public int getItemPosition(Object object) {
        if (AliasManager.getInstance().isEnabledAndAvailable()) {
            // POSITION_NONE: the contacts page gets replaced
            if (object instanceof GroupContactsFragment && SphereManager2.getInstance().isCurrentSphereAlias()) {
                // The base adapter then drops this fragment and calls getItem for the page again,
                // and with the alias sphere current, case 2 returns the alias fragment instead of
                // a GroupContactsFragment.
                return -2;
            } else {
                return super.getItemPosition(object);
            }
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * Substitutes a new SpeedDialFragment, also stored in the host as its speed dial fragment,
     * when the voicemail or plugin fragment is null, so getItem never returns null for mapped
     * index 3 or 4.
     */
    private Fragment ensureFragment(Fragment fragment) {
        if (fragment == null) {
            CallLogHost.setSpeedDialFragment(listsFragment, new SpeedDialFragment());
            fragment = CallLogHost.getSpeedDialFragment(listsFragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter may hand back a fragment restored from saved state without calling
        // getItem, so the host's references are set here as well.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        if (createdFragment instanceof SpeedDialFragment) {
            CallLogHost.setSpeedDialFragment(listsFragment, (SpeedDialFragment) createdFragment);
        } else if (createdFragment instanceof CallLogFragment && position == CallLogHost.mapPosition(listsFragment, 1)) {
            CallLogHost.setCallLogFragment(listsFragment, (CallLogFragment) createdFragment);
            CallLogHost.getCallLogFragment(listsFragment).setHostListener(listsFragment);
        } else if (createdFragment instanceof GroupContactsFragment) {
            CallLogHost.setContactsFragment(listsFragment, (GroupContactsFragment) createdFragment);
        } else if (createdFragment instanceof CallLogSelectionView && position == CallLogHost.mapPosition(listsFragment, 3)) {
            CallLogHost.setVoicemailFragment(listsFragment, createdFragment);
            // Only a VoicemailFragment gets the host as its listener; other CallLogSelectionView
            // fragments are stored without one.
            if (CallLogHost.getVoicemailFragment(listsFragment) instanceof VoicemailFragment) {
                ((VoicemailFragment) CallLogHost.getVoicemailFragment(listsFragment)).setHostListener(listsFragment);
            }
        } else if (createdFragment instanceof PluginFactory) {
            CallLogHost.setPluginFragment(listsFragment, (PluginFactory) createdFragment);
        }

        return createdFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Dispatches on the mapped index: 0 speed dial, 1 call log filtered by the current
        // sphere's filter id, 2 contacts or alias, 3 voicemail or plugin, 4 plugin; any other
        // value throws.
        switch (CallLogHost.mapPosition(listsFragment, position)) {
            case 0:
                CallLogHost.setSpeedDialFragment(listsFragment, new SpeedDialFragment());
                return CallLogHost.getSpeedDialFragment(listsFragment);

            case 1:
                CallLogHost.setCallLogFragment(listsFragment, new CallLogFragment(SphereManager2.getInstance().getCurrentSphere().getFilterId()));
                return CallLogHost.getCallLogFragment(listsFragment);

            case 2:
                if (SphereManager2.getInstance().isCurrentSphereAlias() && AliasManager.getInstance().isEnabledAndAvailable()) {
                    return AliasManager.getInstance().createFragment();
                } else {
                    CallLogHost.setContactsFragment(listsFragment, new GroupContactsFragment());
                    return CallLogHost.getContactsFragment(listsFragment);
                }

            case 3:
                // Falls back to the plugin tab when there is no voicemail fragment, and to a speed
                // dial page when neither exists.
                if (CallLogHost.getVoicemailController(listsFragment).hasFragment()) {
                    CallLogHost.setVoicemailFragment(listsFragment, CallLogHost.getVoicemailController(listsFragment).getFragment());
                    return ensureFragment(CallLogHost.getVoicemailFragment(listsFragment));
                } else if (CompanionPluginRegistry.hasTabPlugin()) {
                    Fragment pluginFragment = CompanionPluginRegistry.createTabFragment();
                    CallLogHost.setPluginFragment(listsFragment, (PluginFactory) pluginFragment);
                    return ensureFragment(pluginFragment);
                }
                return ensureFragment(null);

            case 4:
                Fragment pluginFragment = CompanionPluginRegistry.createTabFragment();
                CallLogHost.setPluginFragment(listsFragment, (PluginFactory) pluginFragment);
                return ensureFragment(pluginFragment);

            default:
                throw new IllegalStateException("No fragment at position " + position);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CallLogHost.getTabTitles(listsFragment)[position];
    }

    ListsPagerAdapter(CallLogHost callLogHost, FragmentManager fm) {
        super(fm);
        // Assigned first because the page count computed next reads the voicemail controller
        // through this field.
        this.listsFragment = callLogHost;
        // For example, a voicemail fragment plus a tab plugin gives 4 + 1 = 5 pages, and neither
        // gives 3.
        this.pageCount = CallLogHost.getVoicemailController(listsFragment).hasFragment() ? 4 : 3;
        if (CompanionPluginRegistry.hasTabPlugin()) {
            pageCount += 1;
        }
    }
}

/*
 * Dagger binding for TimerStopWatchFragment. attach looks up bindings for UserSharedPreferences,
 * DataManager and the members of BaseFragment. injectFields assigns userPrefs and dataManager from
 * them, then injects the fields BaseFragment declares. get creates a new fragment with the
 * no-argument constructor and injects it, and injectMembers does the same for an existing object.
 * Until attach has run the binding fields are null, so injection depends on that call order.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.preference.UserSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects fields into {@link ch.garsavel.timely.fragment.TimerStopWatchFragment}.
 */
public final class TimerStopWatchFragment$$InjectAdapter
    extends Binding
    implements MembersInjector, Provider
{

    private Binding<UserSharedPreferences> userPrefsBinding;
    private Binding<DataManager> dataManagerBinding;
    private Binding<BaseFragment> baseFragmentBinding;

    @Override
    public Object get() {
        return newInstance();
    }

    @Override
    public void injectMembers(Object value) {
        injectFields((TimerStopWatchFragment) value);
    }


    public TimerStopWatchFragment$$InjectAdapter() {
        // The class name is the provide key and the members/ name is the members key; false marks
        // it as not a singleton, so each get returns a separate fragment.
        super(
            "ch.garsavel.timely.fragment.TimerStopWatchFragment",
            "members/ch.garsavel.timely.fragment.TimerStopWatchFragment",
            false,
            TimerStopWatchFragment.class
        );
    }


    /**
     * Requests the bindings for the dependencies of ch.garsavel.timely.fragment.TimerStopWatchFragment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        this.userPrefsBinding = (Binding<UserSharedPreferences>)
            linker.requestBinding(
                "ch.garsavel.timely.preference.UserSharedPreferences",
                TimerStopWatchFragment.class
            );
        this.dataManagerBinding = (Binding<DataManager>)
            linker.requestBinding(
                "ch.garsavel.timely.data.DataManager",
                TimerStopWatchFragment.class
            );
        // Looked up by members key, so it fills BaseFragment's own injected fields on the same
        // object instead of supplying a BaseFragment.
        this.baseFragmentBinding = (Binding<BaseFragment>)
            linker.requestBinding(
                "members/ch.garsavel.timely.fragment.BaseFragment", TimerStopWatchFragment.class,
                false, true
            );
    }

    /**
     * Adds the bindings needed to inject the members.
     */
    @Override
    public void getDependencies(
        Set getBindings,
        Set injectMembersBindings
    ) {
        // All three are members-injection dependencies, and getBindings stays untouched because
        // this adapter only injects fields.
        injectMembersBindings.add(this.userPrefsBinding);
        injectMembersBindings.add(this.dataManagerBinding);
        injectMembersBindings.add(this.baseFragmentBinding);
    }

    /**
     * Uses the default constructor to create a new instance.
     * Injects the dependencies specified in the @Inject annotations.
     */
    public TimerStopWatchFragment newInstance() {
        TimerStopWatchFragment result = new TimerStopWatchFragment();
        injectFields(result);
        return result;
    }

    /**
     * Injects any dependencies found in the @Inject annotations.
     *
     * @param object The object
     */
    public void injectFields(TimerStopWatchFragment object) {
        object.userPrefs = this.userPrefsBinding.get();
        object.dataManager = this.dataManagerBinding.get();
        // Runs after both assignments, so superclass fields are injected last.
        this.baseFragmentBinding.injectMembers(object);
    }

}

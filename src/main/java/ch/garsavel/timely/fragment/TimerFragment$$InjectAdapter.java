/*
 * Dagger binding for TimerFragment. attach looks up bindings for TimerManager, WakelockParkinglot
 * and the members of BaseFragment. injectFields fills the two fragment fields from them and then
 * injects the base class members. get builds a fresh instance with the no-argument constructor and
 * injects it, while injectMembers fills an existing one. attach must run before either, since the
 * binding fields stay null until then.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.time.TimerManager;
import ch.garsavel.timely.wakelock.WakelockParkinglot;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects fields into {@link ch.garsavel.timely.fragment.TimerFragment}.
 */
public final class TimerFragment$$InjectAdapter
    extends Binding
    implements MembersInjector, Provider
{

    private Binding<TimerManager> timerManagerBinding;
    private Binding<WakelockParkinglot> wakelockParkinglotBinding;
    private Binding<BaseFragment> baseFragmentBinding;

    @Override
    public Object get() {
        return newInstance();
    }

    @Override
    public void injectMembers(Object value) {
        injectFields((TimerFragment) value);
    }


    public TimerFragment$$InjectAdapter() {
        // Registers the class name as the provide key and the members/ name as the members key;
        // false marks it as not a singleton, so get returns a new fragment on each call.
        super(
            "ch.garsavel.timely.fragment.TimerFragment",
            "members/ch.garsavel.timely.fragment.TimerFragment",
            false,
            TimerFragment.class
        );
    }


    /**
     * Requests the bindings for the dependencies of ch.garsavel.timely.fragment.TimerFragment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        this.timerManagerBinding = (Binding<TimerManager>)
            linker.requestBinding(
                "ch.garsavel.timely.time.TimerManager",
                TimerFragment.class
            );
        this.wakelockParkinglotBinding = (Binding<WakelockParkinglot>)
            linker.requestBinding(
                "ch.garsavel.timely.wakelock.WakelockParkinglot",
                TimerFragment.class
            );
        // Requested by its members key, so this binding injects the fields BaseFragment declares
        // rather than providing a BaseFragment object.
        this.baseFragmentBinding = (Binding<BaseFragment>)
            linker.requestBinding(
                "members/ch.garsavel.timely.fragment.BaseFragment", TimerFragment.class,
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
        // All three go into injectMembersBindings and none into getBindings, since the adapter
        // uses them only when it injects fields.
        injectMembersBindings.add(this.timerManagerBinding);
        injectMembersBindings.add(this.wakelockParkinglotBinding);
        injectMembersBindings.add(this.baseFragmentBinding);
    }

    /**
     * Uses the default constructor to create a new instance.
     * Injects the dependencies specified in the @Inject annotations.
     */
    public TimerFragment newInstance() {
        TimerFragment result = new TimerFragment();
        injectFields(result);
        return result;
    }

    /**
     * Injects any dependencies found in the @Inject annotations.
     *
     * @param object The object
     */
    public void injectFields(TimerFragment object) {
        object.timerManager = this.timerManagerBinding.get();
        object.wakelockParkinglot = this.wakelockParkinglotBinding.get();
        // Comes after the two assignments, so the base class fields are filled last.
        this.baseFragmentBinding.injectMembers(object);
    }

}

/*
 * Supplies ClockSelectionFragment instances to Dagger and injects their fields. attach looks up
 * bindings for Analytics, ClockRegistry and the BaseFragment members, so it must run before
 * getDependencies, get or injectMembers. get builds a new fragment and fills its fields.
 * injectMembers sets this class's two fields and then hands the same object to the BaseFragment
 * binding.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.registry.ClockRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding Dagger binding} for members of {@link ClockSelectionFragment}
 *
 */
public final class ClockSelectionFragment$$InjectAdapter extends Binding<ClockSelectionFragment> implements MembersInjector<ClockSelectionFragment>, Provider<ClockSelectionFragment> {
	private Binding<Analytics> analyticsBinding;
	private Binding<ClockRegistry> clockRegistryBinding;
	private Binding<BaseFragment> baseFragmentBinding;

	public ClockSelectionFragment$$InjectAdapter() {
		// The keys are the provide key and the "members/" key. The false flag marks this binding
		// as not a singleton, so each get() builds a new fragment.
		super("ch.garsavel.timely.fragment.ClockSelectionFragment", "members/ch.garsavel.timely.fragment.ClockSelectionFragment", false, ClockSelectionFragment.class);
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ClockSelectionFragment.class);
		clockRegistryBinding = (Binding<ClockRegistry>) linker.requestBinding("ch.garsavel.timely.registry.ClockRegistry", ClockSelectionFragment.class);
		// This uses the "members/" key, so the binding injects BaseFragment's fields into an
		// existing object and does not provide an instance.
		baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", ClockSelectionFragment.class, false, true);
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All three are members-injection dependencies. Nothing goes into getBindings because the
		// fragment is built with its no-argument constructor.
		injectMembersBindings.add(analyticsBinding);
		injectMembersBindings.add(clockRegistryBinding);
		injectMembersBindings.add(baseFragmentBinding);
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	public ClockSelectionFragment get() {
		ClockSelectionFragment result = new ClockSelectionFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	public void injectMembers(ClockSelectionFragment object) {
		// The subclass fields are set first, then the BaseFragment fields, on the same object.
		object.analytics = analyticsBinding.get();
		object.clockRegistry = clockRegistryBinding.get();
		baseFragmentBinding.injectMembers(object);
	}
}

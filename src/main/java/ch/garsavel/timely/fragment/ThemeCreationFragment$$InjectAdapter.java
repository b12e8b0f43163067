/*
 * Supplies ThemeCreationFragment instances to a Dagger object graph and fills their injected
 * fields. attach resolves bindings by key for IdGenerator, Analytics and the members of
 * BaseFragment. getDependencies reports those same three to the graph. get and injectMembers read
 * the bindings, so attach has to run before either; until then the binding fields are null.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.IdGenerator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ThemeCreationFragment}'s members.
 */
public final class ThemeCreationFragment$$InjectAdapter extends Binding<ThemeCreationFragment>
		implements MembersInjector<ThemeCreationFragment>, Provider<ThemeCreationFragment> {
	private Binding<IdGenerator> idGenerator;
	private Binding<Analytics> analytics;
	private Binding<BaseFragment> supertype;

	public ThemeCreationFragment$$InjectAdapter() {
		// The first key lets the graph hand out the fragment itself, the members/ key lets it
		// inject an instance built elsewhere, and false marks the binding as not a singleton.
		super("ch.garsavel.timely.fragment.ThemeCreationFragment", "members/ch.garsavel.timely.fragment.ThemeCreationFragment",
				false, ThemeCreationFragment.class);
	}

	@Override
	public void attach(Linker linker) {
		idGenerator = (Binding<IdGenerator>) linker.requestBinding("ch.garsavel.timely.data.IdGenerator",
				ThemeCreationFragment.class);
		analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics",
				ThemeCreationFragment.class);
		// The members/ key requests field injection for the BaseFragment part of the same object,
		// not a new BaseFragment instance.
		supertype = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment",
				ThemeCreationFragment.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedDependencies, Set<Binding<?>> dependencies) {
		dependencies.add(idGenerator);
		dependencies.add(analytics);
		dependencies.add(supertype);
	}

	@Override
	public ThemeCreationFragment get() {
		ThemeCreationFragment result = new ThemeCreationFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ThemeCreationFragment object) {
		object.idGenerator = idGenerator.get();
		object.analytics = analytics.get();
		// The subclass fields are set first, then the BaseFragment binding fills the inherited
		// ones on the same object.
		supertype.injectMembers(object);
	}

}

package ch.garsavel.timely.fragment;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.sync.LoginManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding Dagger binding} for members of {@link LoginFragment}
 *
 */
public final class LoginFragment$$InjectAdapter extends Binding<LoginFragment> implements MembersInjector<LoginFragment>, Provider<LoginFragment> {
	/**
	 * These bindings are filled in attach, so attach must run before get or injectMembers.
	 */
	private Binding<LoginManager> loginManagerBinding;
	private Binding<Analytics> analyticsBinding;
	private Binding<BaseFragment> baseFragmentBinding;

	public LoginFragment$$InjectAdapter() {
		super("ch.garsavel.timely.fragment.LoginFragment", "members/ch.garsavel.timely.fragment.LoginFragment", false, LoginFragment.class);
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Keys are fully qualified class names. The "members/" BaseFragment key fills inherited
		// fields on an existing object.
		loginManagerBinding = (Binding<LoginManager>) linker.requestBinding("ch.garsavel.timely.sync.LoginManager", LoginFragment.class);
		analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", LoginFragment.class);
		baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", LoginFragment.class, false, true);
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All three go into the members set because the fragment is built with its no-arg
		// constructor and then field-injected.
		injectMembersBindings.add(loginManagerBinding);
		injectMembersBindings.add(analyticsBinding);
		injectMembersBindings.add(baseFragmentBinding);
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	public LoginFragment get() {
		LoginFragment result = new LoginFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally by Dagger. Not for general use.
	 */
	@Override
	public void injectMembers(LoginFragment object) {
		// This class's own fields are filled first, then the inherited BaseFragment fields.
		object.loginManager = loginManagerBinding.get();
		object.analytics = analyticsBinding.get();
		baseFragmentBinding.injectMembers(object);
	}
}

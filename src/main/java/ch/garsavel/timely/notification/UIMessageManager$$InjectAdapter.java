/*
 * Dagger binding that builds a UIMessageManager with its package-private constructor and then sets
 * its backgroundThemeChangeRegistry field from the registry binding. attach must run before get or
 * injectMembers, because registryBinding stays null until the linker supplies it. getDependencies
 * reports that binding as a members-injection dependency.
 */
package ch.garsavel.timely.notification;

import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UIMessageManager$$InjectAdapter extends Binding<UIMessageManager>
		implements MembersInjector<UIMessageManager>, Provider<UIMessageManager>
{
	private Binding<BackgroundThemeChangeRegistry> registryBinding;

	public UIMessageManager$$InjectAdapter()
	{
		super("ch.garsavel.timely.notification.UIMessageManager", "members/ch.garsavel.timely.notification.UIMessageManager", false, UIMessageManager.class);
	}

	@Override
	public void attach(Linker linker)
	{
		registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", UIMessageManager.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		injectMembersBindings.add(registryBinding);
	}

	@Override
	public UIMessageManager get()
	{
		// Construction and field injection are separate steps, so a manager returned by get
		// already has its registry before its own attach uses it.
		UIMessageManager result = new UIMessageManager();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(UIMessageManager object)
	{
		object.backgroundThemeChangeRegistry = registryBinding.get();
	}
}

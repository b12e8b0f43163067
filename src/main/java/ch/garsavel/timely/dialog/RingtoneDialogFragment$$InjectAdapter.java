/*
 * Dagger binding that creates RingtoneDialogFragment instances and fills their injected fields.
 * The linker must call attach first so that each field binding is resolved. getDependencies then
 * reports all seven bindings as member-injection dependencies and none as constructor
 * dependencies, since get uses the no-argument constructor. get builds a fragment and hands it to
 * injectMembers, which assigns the six fields and then lets the BaseDialogFragment binding inject
 * the inherited members.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.util.SoloAnimationController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RingtoneDialogFragment$$InjectAdapter extends Binding<RingtoneDialogFragment>
		implements Provider<RingtoneDialogFragment>, MembersInjector<RingtoneDialogFragment> {

	private Binding<RingtoneRegistry> ringtoneRegistryBinding;
	private Binding<Analytics> analyticsBinding;
	private Binding<DataManager> dataManagerBinding;
	private Binding<DataListenerManager> dataListenerManagerBinding;
	private Binding<OwnSoundManager> ownSoundManagerBinding;
	private Binding<SoloAnimationController> soloAnimationControllerBinding;
	private Binding<BaseDialogFragment> baseDialogBinding;

	public RingtoneDialogFragment$$InjectAdapter() {
		// The first key is used to provide a fragment and the second to inject members into an
		// existing one; the false flag marks the binding as not a singleton, so each get returns a
		// new fragment.
		super("ch.garsavel.timely.dialog.RingtoneDialogFragment", "members/ch.garsavel.timely.dialog.RingtoneDialogFragment", false,
				RingtoneDialogFragment.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		ringtoneRegistryBinding = (Binding<RingtoneRegistry>)
				linker.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", RingtoneDialogFragment.class);
		analyticsBinding = (Binding<Analytics>)
				linker.requestBinding("ch.garsavel.timely.analytics.Analytics", RingtoneDialogFragment.class);
		dataManagerBinding = (Binding<DataManager>)
				linker.requestBinding("ch.garsavel.timely.data.DataManager", RingtoneDialogFragment.class);
		dataListenerManagerBinding = (Binding<DataListenerManager>)
				linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", RingtoneDialogFragment.class);
		ownSoundManagerBinding = (Binding<OwnSoundManager>)
				linker.requestBinding("ch.garsavel.timely.sound.OwnSoundManager", RingtoneDialogFragment.class);
		soloAnimationControllerBinding = (Binding<SoloAnimationController>)
				linker.requestBinding("ch.garsavel.timely.util.SoloAnimationController", RingtoneDialogFragment.class);
		// The base class is requested by its members key rather than a provide key, because only
		// its injected fields are needed, not an instance of it.
		baseDialogBinding = (Binding<BaseDialogFragment>)
				linker.requestBinding("members/ch.garsavel.timely.dialog.BaseDialogFragment", RingtoneDialogFragment.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(ringtoneRegistryBinding);
		injectMembersBindings.add(analyticsBinding);
		injectMembersBindings.add(dataManagerBinding);
		injectMembersBindings.add(dataListenerManagerBinding);
		injectMembersBindings.add(ownSoundManagerBinding);
		injectMembersBindings.add(soloAnimationControllerBinding);
		injectMembersBindings.add(baseDialogBinding);
	}

	@Override
	public RingtoneDialogFragment get() {
		RingtoneDialogFragment result = new RingtoneDialogFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(RingtoneDialogFragment object) {
		object.ringtoneRegistry = ringtoneRegistryBinding.get();
		object.analytics = analyticsBinding.get();
		object.dataManager = dataManagerBinding.get();
		object.dataListenerManager = dataListenerManagerBinding.get();
		object.ownSoundManager = ownSoundManagerBinding.get();
		object.soloAnimationController = soloAnimationControllerBinding.get();
		// Inherited fields are delegated to the base binding. Every binding used here stays null
		// until attach has run, so calling this earlier throws a NullPointerException.
		baseDialogBinding.injectMembers(object);
	}

}

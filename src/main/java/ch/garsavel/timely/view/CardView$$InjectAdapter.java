/*
 * Fills the seven injected service fields of a CardView from dagger bindings. The constructor
 * registers this binding only under the "members/ch.garsavel.timely.view.CardView" key, with a
 * null provide key, so it can inject into an existing card but cannot create one. attach asks the
 * Linker for one binding per field type, each requested on behalf of CardView. getDependencies
 * reports those bindings, and injectMembers copies each binding's get() result into the matching
 * card field. attach must run before injectMembers, because the binding fields stay null until it
 * does.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.alarm.ChallengeRegistry;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.sound.OwnSoundManager;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.AmPmHelper;
import ch.garsavel.timely.util.LocallyOffWarningManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of CardView.
 */
public final class CardView$$InjectAdapter extends Binding implements MembersInjector {
	/**
	 * Each of these holds the binding that attach resolved, and each stays null until attach runs.
	 */
	private Binding<AlarmUtils> alarmUtils;
	private Binding<RingtoneRegistry> ringtoneRegistry;
	private Binding<ChallengeRegistry> challengeRegistry;
	private Binding<AmPmHelper> amPmHelper;
	private Binding<DataManager> dataManager;
	private Binding<LocallyOffWarningManager> locallyOffWarningManager;
	private Binding<OwnSoundManager> ownSoundManager;

	@Override
	public void injectMembers(Object object) {
		// Untyped entry point from MembersInjector. Passing an object that is not a CardView makes
		// the cast throw a ClassCastException.
		injectMembers((ch.garsavel.timely.view.CardView) object);
	}

	public CardView$$InjectAdapter() {
		super(null, "members/ch.garsavel.timely.view.CardView", false, ch.garsavel.timely.view.CardView.class);
	}

	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		this.alarmUtils = (Binding<AlarmUtils>) linker
				.requestBinding("ch.garsavel.timely.util.AlarmUtils", ch.garsavel.timely.view.CardView.class);
		this.ringtoneRegistry = (Binding<RingtoneRegistry>) linker
				.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", ch.garsavel.timely.view.CardView.class);
		this.challengeRegistry = (Binding<ChallengeRegistry>) linker
				.requestBinding("ch.garsavel.timely.alarm.ChallengeRegistry", ch.garsavel.timely.view.CardView.class);
		this.amPmHelper = (Binding<AmPmHelper>) linker
				.requestBinding("ch.garsavel.timely.util.AmPmHelper", ch.garsavel.timely.view.CardView.class);
		this.dataManager = (Binding<DataManager>) linker
				.requestBinding("ch.garsavel.timely.data.DataManager", ch.garsavel.timely.view.CardView.class);
		this.locallyOffWarningManager = (Binding<LocallyOffWarningManager>) linker
				.requestBinding("ch.garsavel.timely.util.LocallyOffWarningManager", ch.garsavel.timely.view.CardView.class);
		this.ownSoundManager = (Binding<OwnSoundManager>) linker
				.requestBinding("ch.garsavel.timely.sound.OwnSoundManager", ch.garsavel.timely.view.CardView.class);
	}

	@Override
	public void getDependencies(Set getBindings, Set injectMembersBindings) {
		// All seven bindings go into the members-injection set and none into getBindings, because
		// this adapter never provides an instance itself.
		injectMembersBindings.add(this.alarmUtils);
		injectMembersBindings.add(this.ringtoneRegistry);
		injectMembersBindings.add(this.challengeRegistry);
		injectMembersBindings.add(this.amPmHelper);
		injectMembersBindings.add(this.dataManager);
		injectMembersBindings.add(this.locallyOffWarningManager);
		injectMembersBindings.add(this.ownSoundManager);
	}

	public void injectMembers(ch.garsavel.timely.view.CardView object) {
		// The fields are written directly, so they must stay non-private in CardView.
		object.alarmUtils = this.alarmUtils.get();
		object.ringtoneRegistry = this.ringtoneRegistry.get();
		object.challengeRegistry = this.challengeRegistry.get();
		object.amPmHelper = this.amPmHelper.get();
		object.dataManager = this.dataManager.get();
		object.locallyOffWarningManager = this.locallyOffWarningManager.get();
		object.ownSoundManager = this.ownSoundManager.get();
	}
}

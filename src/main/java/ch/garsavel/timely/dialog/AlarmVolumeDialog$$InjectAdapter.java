/*
 * Builds and fills in an AlarmVolumeDialog for the Dagger 1 object graph. attach asks the linker
 * for one binding per dependency, and getDependencies reports them so the graph can validate and
 * link them. get constructs the dialog and then runs injectMembers, which sets the three fields
 * directly before handing over to the BaseDialogFragment members binding. attach must have run
 * before get or injectMembers, because until then every binding field is null.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.sound.OwnSoundManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlarmVolumeDialog$$InjectAdapter extends Binding<AlarmVolumeDialog> implements Provider<AlarmVolumeDialog>, MembersInjector<AlarmVolumeDialog> {
    private Binding<RingtoneRegistry> ringtoneRegistryBinding;
    private Binding<DataManager> dataManagerBinding;
    private Binding<OwnSoundManager> ownSoundManagerBinding;
    private Binding<BaseDialogFragment> baseDialogBinding;

    public AlarmVolumeDialog$$InjectAdapter() {
        // The first key is what other code asks for to get an instance, and the "members/" key is
        // what it asks for to inject fields only; false is passed for the singleton flag.
        super("ch.garsavel.timely.dialog.AlarmVolumeDialog", "members/ch.garsavel.timely.dialog.AlarmVolumeDialog", false, AlarmVolumeDialog.class);
    }

    @Override
    public void attach(Linker linker) {
        ringtoneRegistryBinding = (Binding<RingtoneRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.RingtoneRegistry", AlarmVolumeDialog.class);
        dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", AlarmVolumeDialog.class);
        ownSoundManagerBinding = (Binding<OwnSoundManager>) linker.requestBinding("ch.garsavel.timely.sound.OwnSoundManager", AlarmVolumeDialog.class);
        // The "members/" key asks only for the superclass's field injection, not for a way to
        // construct a BaseDialogFragment.
        baseDialogBinding = (Binding<BaseDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.dialog.BaseDialogFragment", AlarmVolumeDialog.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into injectMembersBindings and none into getBindings, since the
        // no-argument constructor needs nothing from the graph.
        injectMembersBindings.add(ringtoneRegistryBinding);
        injectMembersBindings.add(dataManagerBinding);
        injectMembersBindings.add(ownSoundManagerBinding);
        injectMembersBindings.add(baseDialogBinding);
    }

    @Override
    public AlarmVolumeDialog get() {
        AlarmVolumeDialog result = new AlarmVolumeDialog();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AlarmVolumeDialog object) {
        object.ringtoneRegistry = ringtoneRegistryBinding.get();
        object.dataManager = dataManagerBinding.get();
        object.ownSoundManager = ownSoundManagerBinding.get();
        // Superclass members are injected after this class's own three fields.
        baseDialogBinding.injectMembers(object);
    }
}

/*
 * Builds EnterReferralCodeDialog instances and fills their injected fields from linked bindings.
 * attach must run before any injection, because the four binding fields stay null until the linker
 * resolves them. get and injectMembers both end in injectDialog: get first constructs a new
 * dialog, while injectMembers fills an existing one. The dialog's own three fields are set first,
 * and then the BaseDialogFragment members binding injects the inherited fields into the same
 * object.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.notification.ReferralNotificationManager;
import ch.garsavel.timely.referral.ReferralManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link ch.garsavel.timely.dialog.EnterReferralCodeDialog}.
 */
public final class EnterReferralCodeDialog$$InjectAdapter extends Binding<EnterReferralCodeDialog>
        implements Provider<EnterReferralCodeDialog>, MembersInjector<EnterReferralCodeDialog> {

    private Binding<ReferralManager> referralManagerBinding;
    private Binding<ReferralNotificationManager> notificationManagerBinding;
    private Binding<EnterReferralCodeDialog$Listener> listenerBinding;
    private Binding<BaseDialogFragment> baseBinding;

    public EnterReferralCodeDialog$$InjectAdapter() {
        // The first key is the one under which the dialog is provided and the second, with the
        // "members/" prefix, is its members-injection key; false marks the binding as not
        // singleton.
        super("ch.garsavel.timely.dialog.EnterReferralCodeDialog", "members/ch.garsavel.timely.dialog.EnterReferralCodeDialog", false, EnterReferralCodeDialog.class);
    }

    public EnterReferralCodeDialog createInstance() {
        EnterReferralCodeDialog m = new EnterReferralCodeDialog();
        injectDialog(m);
        return m;
    }

    @Override
    public void attach(Linker linker) {
        referralManagerBinding = (Binding<ReferralManager>) linker.requestBinding(
                "ch.garsavel.timely.referral.ReferralManager", EnterReferralCodeDialog.class);
        notificationManagerBinding = (Binding<ReferralNotificationManager>) linker.requestBinding(
                "ch.garsavel.timely.notification.ReferralNotificationManager", EnterReferralCodeDialog.class);
        listenerBinding = (Binding<EnterReferralCodeDialog$Listener>) linker.requestBinding(
                "ch.garsavel.timely.dialog.EnterReferralCodeDialog$Listener", EnterReferralCodeDialog.class);
        // The "members/" key asks for the superclass's members-injection binding, which injects
        // fields into an existing object instead of providing a new one.
        baseBinding = (Binding<BaseDialogFragment>) linker.requestBinding(
                "members/ch.garsavel.timely.dialog.BaseDialogFragment", EnterReferralCodeDialog.class,
                false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
        // All four bindings are reported only in the members-injection set; nothing is added to
        // the get set.
        injectMembers.add(referralManagerBinding);
        injectMembers.add(notificationManagerBinding);
        injectMembers.add(listenerBinding);
        injectMembers.add(baseBinding);
    }

    @Override
    public EnterReferralCodeDialog get() {
        return createInstance();
    }

    @Override
    public void injectMembers(EnterReferralCodeDialog object) {
        injectDialog(object);
    }

    /**
     * Each field is read from its binding on every call, so a non-singleton binding would supply a
     * fresh object per dialog.
     */
    public void injectDialog(EnterReferralCodeDialog m) {
        m.referralManager = referralManagerBinding.get();
        m.referralNotificationManager = notificationManagerBinding.get();
        m.listener = listenerBinding.get();
        // The superclass fields are injected last, into the same instance.
        baseBinding.injectMembers(m);
    }

}

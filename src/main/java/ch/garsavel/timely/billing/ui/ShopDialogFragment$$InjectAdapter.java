/*
 * Dagger binding that creates and fills ShopDialogFragment instances. attach must run before get
 * or injectMembers, since it resolves through the linker the ShopManager binding and the member
 * binding of PurchaseDialogFragment. injectMembers sets shopManager and then hands the object to
 * that superclass binding, so the fields PurchaseDialogFragment declares are filled as well.
 */
package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.billing.ShopManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ShopDialogFragment$$InjectAdapter extends Binding<ShopDialogFragment> implements MembersInjector<ShopDialogFragment>, Provider<ShopDialogFragment>
{
	private Binding<ShopManager> shopManagerBinding;
	private Binding<PurchaseDialogFragment> purchaseDialogBinding;

	public ShopDialogFragment$$InjectAdapter()
	{
		super("ch.garsavel.timely.billing.ui.ShopDialogFragment", "members/ch.garsavel.timely.billing.ui.ShopDialogFragment", false, ShopDialogFragment.class);
	}

	@Override
	public void attach(Linker linker)
	{
		shopManagerBinding = (Binding<ShopManager>) linker.requestBinding("ch.garsavel.timely.billing.ShopManager", ShopDialogFragment.class);
		purchaseDialogBinding = (Binding<PurchaseDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.billing.ui.PurchaseDialogFragment", ShopDialogFragment.class, false, true);
	}

	@Override
	public void getDependencies(Set getBindings, Set injectionBindings)
	{
		// Both are member dependencies; the no-argument constructor takes nothing, so getBindings
		// stays empty.
		injectionBindings.add(shopManagerBinding);
		injectionBindings.add(purchaseDialogBinding);
	}

	@Override
	public ShopDialogFragment get()
	{
		ShopDialogFragment result = new ShopDialogFragment();
		injectMembers(result);
		return result;
	}


	@Override
	public void injectMembers(ShopDialogFragment object)
	{
		object.shopManager = shopManagerBinding.get();
		purchaseDialogBinding.injectMembers(object);
	}


}

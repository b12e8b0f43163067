/*
 * Subclass that supplies the parent row's dimensions and views. The constructors read the three
 * pixel paddings. onFinishInflate binds the four child views once and then calls initListeners.
 * finishEditing is posted through a Handler, so the collapse and commit run in a later message
 * rather than inside the keyboard callback that triggered them.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import ch.garsavel.timely.R;

public final class ManageDeviceItem_ extends ManageDeviceItem
{

	private Context context;
	private boolean initialized = false;
	/**
	 * Created during construction, so it posts to the looper of the thread that built this view.
	 */
	private Handler handler = new Handler();

	public ManageDeviceItem_(Context context) {
		super(context);
		initResources();
	}

	public ManageDeviceItem_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	private void initResources()
	{
		context = getContext();
		if (context instanceof Activity) {
			Activity activity = ((Activity) context);
		}
		Resources resources = context.getResources();
		drawablePadding = resources.getDimensionPixelSize(R.dimen.manage_device_drawable_padding);
		editTextPaddingWithLocal = resources.getDimensionPixelSize(R.dimen.manage_device_item_edit_text_padding_with_local);
		editTextPadding = resources.getDimensionPixelSize(R.dimen.manage_device_item_edit_text_padding);
	}

	private void bindViews()
	{
		expandButton = (EditTextExpandButton) findViewById(R.id.expand_button);
		separatorView = findViewById(R.id.separator);
		nameEditText = (ExpandableEditText) findViewById(R.id.device_name);
		deleteIcon = (ImageView) findViewById(R.id.delete_icon);
		// Must follow the lookups above, since initListeners dereferences every bound field.
		initListeners();
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			bindViews();
		}
		super.onFinishInflate();
	}

	/**
	 * The parent's onEditorAction calls collapse and commitName directly, so only the
	 * keyboard-closed path goes through this deferral.
	 */
	@Override
	public void finishEditing() {
		// deferred through the handler
		handler.post(new Runnable() {
			@Override
			public void run() {
				ManageDeviceItem_ .super.finishEditing();
			}
		});
	}


}

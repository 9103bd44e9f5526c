package com.evrerio.adon.android.webClientHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

// Started by PictureTakeHandler: asks the camera for a picture and finishes when it returns.
public class ShootActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any result, including a cancelled capture, finishes this activity; the request code 1 is
		// never checked.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}
}

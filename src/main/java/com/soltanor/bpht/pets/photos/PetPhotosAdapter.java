/*
 * Shows a pet's photos as grid tiles, with position 0 always drawn as an add-photo tile instead of
 * a photo. The card supplies the list with a placeholder at index 0, and the inflated view, holder
 * and binding methods turn each entry into a tile. Photo tiles load a 100-pixel-wide image from
 * the server through the shared image loader.
 */
package com.soltanor.bpht.pets.photos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.soltanor.bpht.R;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.model.PatientImage;

import java.util.List;

public class PetPhotosAdapter extends BindingAdapter<PatientImage, PetPhotosAdapter.ViewHolder> {

	public PetPhotosAdapter(Activity context, List<PatientImage> content) {
		
		super(context, content);
		
	}

	@Override
	public View newView(LayoutInflater inflater, int position,
			ViewGroup container) {

		return inflater.inflate(R.layout.pet_photo, container, false);
		
	}

	@Override
	public ViewHolder buildViewHolder(View v, int position) {
		
		// The placeholder image is set once per holder, so it shows both while a photo loads and
		// when loading fails.
		ViewHolder vh = new ViewHolder();
		
		vh.networkImageView = (NetworkImageView) v.findViewById(R.id.iv_pet_photo);
		vh.networkImageView.setDefaultImageResId(R.drawable.pet_profile_no_pet_photo);
		vh.networkImageView.setErrorImageResId(R.drawable.pet_profile_no_pet_photo);
				
		vh.imageView = (ImageView) v.findViewById(R.id.iv_add_photo);
		
		return vh;
		
	}

	@Override
	public void bindView(PatientImage item, int position, View v, ViewHolder vh) {
		
		// Both branches set both visibilities because a reused view may come from the other
		// branch; without that, a recycled add-photo tile could keep its photo hidden, or the
		// other way round.
		if (position != 0) {
			
			vh.networkImageView.setVisibility(View.VISIBLE);
			vh.imageView.setVisibility(View.GONE);

			// The URL is the server base plus the image's relative path, with a width parameter
			// asking for a 100-pixel-wide image.
			vh.networkImageView.setImageUrl(DotComUtil.getBaseUrl() + item.getUrl() + "?width=100",
					ImageCacheManager.getInstance().getImageLoader());
		}
		
		// If we're at position 0, show the add photo image
		else {
			vh.networkImageView.setVisibility(View.GONE);
			vh.imageView.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public PatientImage getItem(int position) {
		return super.getItem(position);
	}
	
	public class ViewHolder {

		public NetworkImageView networkImageView;
		public ImageView imageView;
		
	}

}

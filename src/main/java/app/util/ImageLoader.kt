/*
 * Loads images into ImageViews with Glide through the application context, with a white
 * placeholder and a profile-picture error drawable as the default images.
 */
package app.util

import android.widget.ImageView
import app.ixralix.iot.base.App
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.res.ColorRes
import app.res.DrawableRes

//To set the default image
object ImageLoader {

    /**
     * A non-null resource ID also serves as its own placeholder and error image. If the ID is null
     * the default images apply, and a null view throws NullPointerException.
     */
    fun loadImage(view:ImageView?, integer:Int?){
        if(view!=null && integer!=null)
            Glide.with(App.appContext()).load(integer).apply(RequestOptions().placeholder(integer).error(integer).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(view)
        else
            Glide.with(App.appContext()).load(integer).apply(RequestOptions().placeholder(ColorRes.white).error(DrawableRes.ic_pro_pic).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(view!!)
}

    /**
     * Both branches use the same default images; a null view throws NullPointerException.
     */
    fun loadImageUrl(view:ImageView?, url:String?){
        if(view!=null && url!=null)
            Glide.with(App.appContext()).load(url).apply(RequestOptions().placeholder(ColorRes.white).error(DrawableRes.ic_pro_pic).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(view)
        else
            Glide.with(App.appContext()).load(url).apply(RequestOptions().placeholder(ColorRes.white).error(DrawableRes.ic_pro_pic).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(view!!)
    }
}

/*
 * Shows a list of string maps as image cards: Picasso loads each map's "turl" into the card image,
 * and its "title" appears in a custom font. As in the name list, lastPosition lets the slide-in
 * animation run only when binding a position beyond any bound before. updateGenere stores
 * selectedTitle, and onBindViewHolder compares it with each row's title.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class OptionsRecyclerAdapter (private var list: java.util.ArrayList<HashMap<String, String>>,  val mContext: Context): RecyclerView.Adapter<OptionsRecyclerAdapter.MyView>(){

    var selectedTitle:String?=null
    /**
     * -1 makes position 0 count as new, so the first card animates.
     */
    var lastPosition: Int = -1
    fun updateGenere(title:String){
        this.selectedTitle = title
    }
    fun updateList(list:ArrayList<HashMap<String, String>>){
        this.list=list
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.options_layout, parent, false)
        return MyView(view)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {
        val hashMap = list.get(position)

        val turl = hashMap.get("turl")
        // Picasso ties the load to the ImageView, so a recycled holder's earlier pending load is
        // replaced by this one.
        Picasso.with(mContext)
            .load(turl)
            .into(holder.imageView);

        if (hashMap.get("title") as String==selectedTitle) {

        }
        // The cast throws if a map has no "title" entry, because a null value cannot be cast to
        // String.
        holder.titleTxt.text = hashMap.get("title") as String
        holder.titleTxt.setTypeface(Utils.customFontCompactMedium(mContext))
        // Here you apply the animation when the view is bound
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left)
            holder.cardContainer.startAnimation(animation)
            lastPosition = position
        }


    }

   /**
    * Views are looked up once per inflated layout, and later binds reuse these references.
    */
   inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
       var imageView: ImageView = view.findViewById(R.id.imageView)
       var titleTxt: TextView = view.findViewById(R.id.titletxt)
       var baseItem: View = view.findViewById(R.id.base_item)

       var cardContainer:CardView = view.findViewById(R.id.container_card)

    }

    override fun getItemCount(): Int {

       return list.size
    }
}

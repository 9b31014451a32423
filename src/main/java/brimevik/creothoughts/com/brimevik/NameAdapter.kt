/*
 * Binds a list of string maps to RecyclerView cards, showing each map's "name" entry in a custom
 * font above a colored decoration view. The colors list is indexed by adapter position, so a row
 * shown again reuses the color it got on its first bind. lastPosition only grows, so the slide-in
 * animation plays when the list first reaches a higher position and not when scrolling back.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import java.util.Random

class NameAdapter(private var list: java.util.ArrayList<HashMap<String, String>>, val mContext: Context): RecyclerView.Adapter<NameAdapter.MyView>(){

    var selectedTitle:String?=null
    /**
     * Starts at -1 so that position 0 counts as new and animates on its first bind.
     */
    var lastPosition: Int = -1
    var colors:ArrayList<Int> = ArrayList()
    fun updateGenere(title:String){
        this.selectedTitle = title
    }
    fun updateList(list:ArrayList<HashMap<String, String>>){
        this.list=list
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.name_list, parent, false)
        return MyView(view)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {
        val hashMap = list.get(position)

        holder.titleTxt.text = hashMap.get("name")
        holder.titleTxt.setTypeface(Utils.customFontCompactMedium(mContext))
        val rand = Random();

        // Each position keeps the random color it got the first time it was shown
        if(position+1 > colors.size) {
            // Alpha is fixed at 255 so the strip is opaque, and nextInt(256) gives each channel a
            // value from 0 to 255.
            val nextColor = Color.argb(
                    255,
                    rand.nextInt(256),
                    rand.nextInt(256),
                    rand.nextInt(256)
            )
            colors.add(nextColor)
            holder.decoration.setBackgroundColor(nextColor)
        } else{
            holder.decoration.setBackgroundColor(colors.get(position))
        }

        // Here you apply the animation when the view is bound
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left)
            holder.cardContainer.startAnimation(animation)
            // Once position 10 has been bound, rebinding positions 0 to 10 skips the animation.
            lastPosition = position
        }


    }

   inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
       var titleTxt: TextView = view.findViewById(R.id.nametxt)

       var cardContainer:CardView = view.findViewById(R.id.name_card)
       var decoration:View = view.findViewById(R.id.decorationview)

    }

    override fun getItemCount(): Int {

       // Bound positions index both list and colors, so they stay below this size.
       return list.size
    }
}

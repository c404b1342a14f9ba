/*
 * Shows a list of drink sizes as clickable text cells, each labelled in the unit saved in shared
 * preferences. The unit is read when a holder is created, so onBindViewHolder relies on
 * onCreateViewHolder having run first. A tap shows the same label in a toast, passes the stored
 * size to the DrinkWaterInterface callback and then asks the list to rebind every row.
 */
package com.client.watertracker.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.client.watertracker.Helper.DrinkWaterInterface
import com.client.watertracker.Helper.DrinkWaterModel
import com.client.watertracker.Helper.SharedPrefConfig
import com.client.watertracker.R

class DrinkWaterAdapter(val items:ArrayList<DrinkWaterModel>,val context:Context,val onWaterClicked:DrinkWaterInterface):RecyclerView.Adapter<DrinkWaterAdapter.ViewHolder>() {

    /**
     * Both lateinit fields are set only in onCreateViewHolder; reading waterUnit before any holder
     * exists throws.
     */
    lateinit var prefConfig:SharedPrefConfig
    lateinit var waterUnit:String
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_view,viewGroup,false)
        prefConfig = SharedPrefConfig(context)
        // The unit is re-read on every holder creation, so holders created later pick up a changed
        // preference.
        waterUnit = prefConfig.getPrefData(context.getString(R.string.water_measure_unit),String::class.java)
        return  ViewHolder(v)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        var waterSize = items.get(position).waterSize

        // Sizes are kept in millilitres: 500 gives "500 Ml", 500 / 29.574 = 16.9 truncates to "16
        // Oz", 1500 / 1000 gives "1.5 Litre"; any other unit string leaves the text as it was.
        when(waterUnit){
            "ML"->{
                viewHolder.textView.text = waterSize.toString()+ " Ml"
            }
            "Oz"->{
                var ouncewater = items.get(position).waterSize.toDouble()/ 29.574
                viewHolder.textView.text = ouncewater.toInt().toString()+" Oz"
            }

            "Litre"->{
                var litrewater = items.get(position).waterSize.toDouble()/1000
                viewHolder.textView.text = litrewater.toFloat().toString()+" Litre"

            }

        }


        viewHolder.textView.setBackgroundResource(R.drawable.custom_ripple)
        // The listener captures the position from this bind, not the holder's current adapter
        // position.
        viewHolder.textView.setOnClickListener(View.OnClickListener {
            when(waterUnit){
                "ML"->{
                    Toast.makeText(context,items.get(position).waterSize.toString()+ " Ml",Toast.LENGTH_SHORT).show()

                }
                "Oz"->{
                    var ouncewater = items.get(position).waterSize.toDouble()/ 29.574
                    Toast.makeText(context,ouncewater.toInt().toString()+" Oz",Toast.LENGTH_SHORT).show()

                }

                "Litre"->{
                    var litrewater = items.get(position).waterSize.toDouble()/1000
                    Toast.makeText(context,litrewater.toFloat().toString()+" Litre",Toast.LENGTH_SHORT).show()

                }

            }
            // The callback receives the stored millilitre value, not the converted figure shown to
            // the user.
            onWaterClicked.onWaterSelected(items.get(position).waterSize)
            notifyDataSetChanged()

        })

    }

    class ViewHolder(v:View):RecyclerView.ViewHolder(v){
        var textView:TextView=v.findViewById(R.id.water_intake)
    }

}

/*
 * Shows a log of water intake entries, each with its time, an icon chosen by amount and the amount
 * in the unit given to the constructor. Here the unit comes from the caller, not from shared
 * preferences, and amounts are treated as millilitres.
 */
package com.client.watertracker.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.client.watertracker.Helper.WaterTakenModel
import com.client.watertracker.R

class WaterDataAdapter(val items:ArrayList<WaterTakenModel>,val context:Context,var waterUnit:String):RecyclerView.Adapter<WaterDataAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        var v = LayoutInflater.from(viewGroup.context).inflate(R.layout.water_data_list,viewGroup,false)

        return ViewHolder(v)
    }
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.time.text=items.get(position).waterTime
        var waterTaken=items.get(position).waterTaken

        // Icon bands: 1000 and up is a bottle, 700–999 a small bottle, 250–699 a glass, 50–249 a
        // mug; 300 gives the glass. Below 50 no image is set in this call.
        if(waterTaken>=1000){
            holder.image.setImageResource(R.drawable.bottleicon)
        }
        else if(waterTaken<1000&&waterTaken>=700){
            holder.image.setImageResource(R.drawable.small_bottle)

        }
        else if(waterTaken<700&&waterTaken>=250){
            holder.image.setImageResource(R.drawable.glass)

        }
        else if(waterTaken<250&&waterTaken>=50){
            holder.image.setImageResource(R.drawable.mug)
        }

        // An unrecognised unit string leaves the measure text unchanged.
        when(waterUnit){
            "ML"->{
                holder.measure.text=items.get(position).waterTaken.toString()+" Ml"

            }
            "Oz"->{
                // Truncated to whole ounces: 1000 / 29.574 = 33.8 shows "33 Oz".
                var ouncewater = items.get(position).waterTaken.toDouble()/ 29.574
                holder.measure.text=ouncewater.toInt().toString()+" Oz"
            }
            "Litre"->{
                // Kept fractional: 750 shows "0.75 Litre".
                val litrewater = items.get(position).waterTaken.toDouble()/1000
                holder.measure.text=litrewater.toFloat().toString()+" Litre"
            }

        }

    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        var image:ImageView=itemView.findViewById<ImageView>(R.id.water_icon)!!
        var time:TextView=itemView.findViewById<TextView>(R.id.water_time)!!
        var measure:TextView=itemView.findViewById<TextView>(R.id.water_quantity)!!

    }
}

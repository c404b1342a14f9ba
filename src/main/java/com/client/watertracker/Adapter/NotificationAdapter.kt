/*
 * Lists reminder times, each with an on/off switch whose start state comes from the item's switch
 * flag, 1 for on and 0 for off. Toggling a switch reports the item's id to SwitchOffInterface,
 * calling OnSwitchOn with the item's twentyFourHour value or OnSwitchOff with the id alone. The
 * change listener is removed before the checked state is set during binding, so only user toggles
 * reach the callbacks.
 */
package com.client.watertracker.Adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.client.watertracker.Helper.NotificationModel
import com.client.watertracker.Helper.SwitchOffInterface
import com.client.watertracker.R

class NotificationAdapter(val items:ArrayList<NotificationModel>,val context:Context,var switchOffInterface: SwitchOffInterface):RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * Replaced with a new empty list each time a holder is created.
     */
    var deselectedTime =ArrayList<Int>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        var v = LayoutInflater.from(viewGroup.context).inflate(R.layout.notification_view,viewGroup,false)
        deselectedTime=ArrayList()
        return ViewHolder(v)


    }
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.notificationTime.text=items.get(position).time
        // A recycled holder still carries the listener of its previous item
        holder.notificationSwitch.setOnCheckedChangeListener(null)
        // A flag other than 0 or 1 sets nothing, so the switch keeps whatever state the recycled
        // view had.
        when(items.get(position).switch){
            1->{
                holder.notificationSwitch.isChecked=true
            }
            0->{
                holder.notificationSwitch.isChecked=false
            }
        }
        // Set only after the checked state is applied, so the assignment above fires no callback.
        holder.notificationSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked){
                // The position was captured at bind time; if the list has since shrunk, get throws
                // IndexOutOfBoundsException, which is caught and printed so the callback is
                // skipped instead of crashing.
                if(items.size>0){
                    try {
                        switchOffInterface.OnSwitchOn(items.get(position).id,items.get(position).twentyFourHour)
                    }
                    catch (e:IndexOutOfBoundsException){
                        e.printStackTrace()
                    }
                }


            }
            else if(!isChecked){
                // Same guard as the on branch: an empty list or a stale position means no
                // OnSwitchOff call.
                if(items.size>0){
                    try {
                        switchOffInterface.OnSwitchOff(items.get(position).id)
                    }
                    catch (e:IndexOutOfBoundsException){
                        e.printStackTrace()
                    }
                }



            }
        }

    }
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        var notificationTime:TextView=itemView.findViewById<TextView>(R.id.notif_time)!!
        var notificationSwitch:Switch=itemView.findViewById<Switch>(R.id.notif_switch)!!

    }
}

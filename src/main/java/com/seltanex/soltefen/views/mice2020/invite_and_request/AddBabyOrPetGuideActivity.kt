/*
 * Screen that lets the user pick one of three ways to add a family member: create a baby, create a
 * pet, or find existing children, each opening another activity. It registers itself on the
 * default EventBus once data loads and unregisters in onDestroy. While registered, any posted
 * MemberAddEvent is handled on the main thread and closes this screen, so it does not stay behind
 * the member-creation flow.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddBabyOrPetGuideActivity : BaseActivityV2() {

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {

    }

    override fun onCreateBase(): Int {
        return R.layout.add_baby_or_pet_guide_activity
    }

    override fun initActivityBaseView() {
        findViewById<ConstraintLayout>(R.id.add_baby_or_pet_guide_baby_btn).setOnClickListener {
            addBaby()
        }

        findViewById<ConstraintLayout>(R.id.add_baby_or_pet_guide_pet_btn).setOnClickListener {
            addPet()
        }

        findViewById<TextView>(R.id.add_baby_or_pet_guide_find_btn).setOnClickListener {
            findBaby()
        }
    }

    override fun loadDataOnCreate() {
        // Registering here pairs with the unregister in onDestroy, which stops the bus from
        // holding a reference to the destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun addBaby(){
        CreateMemberActivity.launchActivity(this, false)
    }

    private fun addPet(){
        // Same screen as addBaby, with an extra true argument that the baby path leaves out.
        CreateMemberActivity.launchActivity(this, false, true)
    }

    private fun findBaby(){
        FindChildrenActivity.launchActivity(this)
    }

    companion object{
        fun launchActivity(context: Context, from: String){
            val intent = Intent(context, AddBabyOrPetGuideActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberAddEvent){
        finish()
    }
}

package com.seltanex.soltefen.views.shop.order.manage;

import androidx.fragment.app.Fragment;

public class ManageOrdersFragment extends Fragment {

}

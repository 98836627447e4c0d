package com.renvozo.airvid;

// Empty class that only carries a data binding annotation.
@android.databinding.e_2
public class DataBindingModule {
}

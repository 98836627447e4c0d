// Stand-in for the data-binding runtime (com.android.databinding:library 3.x), which can't be had here: the generated component interface; no binding adapters are declared.
package android.databinding;

public interface DataBindingComponent {
}

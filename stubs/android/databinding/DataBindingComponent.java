// Stand-in for the data-binding runtime's android.databinding.DataBindingComponent (com.android.databinding:library),
// the holder of instance binding adapters; the app's bindings only pass it along.
package android.databinding;

public interface DataBindingComponent {
}

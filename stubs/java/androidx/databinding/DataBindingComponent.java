// Stand-in for the data-binding runtime (not served): the interface the data-binding compiler
// generates for instance binding adapters. This app's adapters are static, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}

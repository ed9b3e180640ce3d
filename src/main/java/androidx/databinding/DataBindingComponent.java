package androidx.databinding;

/**
 * Hand-written in place of the interface that the data-binding compiler generates: it would hold one getter
 * per class with instance binding adapters, and this app has none, so it is empty.
 */
public interface DataBindingComponent {
}

package androidx.databinding;

/**
 * Made by the data-binding compiler in a Gradle build (it holds instance BindingAdapters); this
 * app's adapters are all static, so it is empty.
 */
public interface DataBindingComponent {
}

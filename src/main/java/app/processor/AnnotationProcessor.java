/*
 * Annotation processor that accepts the output and module options and lists the package's marker
 * annotations.
 */
package app.processor;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedOptions;
import javax.lang.model.element.TypeElement;

@SupportedOptions({ "output", "module" })
public class AnnotationProcessor extends AbstractProcessor {
    private static final List supportedAnnotations = Arrays.asList(
            ProcessedType.class,
            AccountChecker.class,
            InjectedField.class,
            GeneratedField.class,
            ProcessedField.class,
            ValidatedField.class
    );

    // Returning false leaves every annotation in the round unclaimed, so other processors may
    // still handle them.
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        return false;
    }
}

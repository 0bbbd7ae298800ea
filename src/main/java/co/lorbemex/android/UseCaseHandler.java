/*
 * Delivers use-case responses to callbacks, registers callbacks, and executes plain Runnable
 * tasks.
 */
package co.lorbemex.android;

public interface UseCaseHandler {
  <V extends UseCase.ResponseValue> void executeUseCase(
      final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

  <V extends UseCase.ResponseValue> void addCallback(final UseCase.UseCaseCallback<V> useCaseCallback);

  void execute(Runnable runnable);
}

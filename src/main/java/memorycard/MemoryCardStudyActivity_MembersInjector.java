/*
 * Dagger injector for MemoryCardStudyActivity, whose only injected member is mUserRepo. Each
 * injectMembers call takes a UserRepo from the provider and hands it to the static injectMUserRepo
 * for assignment.
 */
package memorycard;

import app.collect.UserRepo;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardStudyActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MemoryCardStudyActivity_MembersInjector implements MembersInjector<MemoryCardStudyActivity> {
    private final Provider<UserRepo> mUserRepoProvider;

    public MemoryCardStudyActivity_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(MemoryCardStudyActivity instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(MemoryCardStudyActivity instance, UserRepo userRepo) {
        // Assigns directly, so the field cannot be private on the activity.
        instance.mUserRepo = userRepo;
    }
}
